/*
 * Tests two core services. The command manager maps named inputs onto the parameters of an
 * annotated handler method and throws CommandException for an id it does not know.
 * DefaultConfigurable saves its properties to the folder named by a system property, and a new
 * instance for an owner with the same oid reads them back.
 */
package com.ixleria.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ixleria.beans.IIdentifiable;
import com.ixleria.core.command.annotations.CommandId;
import com.ixleria.core.command.api.CommandException;
import com.ixleria.core.command.impl.CommandManagerImpl;
import com.ixleria.core.mpc.annotations.InputNames;
import com.ixleria.core.plugin.api.DefaultConfigurable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The command manager's inputs and errors, and DefaultConfigurable's save and restore.
 */
public class CoreTest {

    /** A command handler as the window manager declares its commands. */
    public interface Joiner {
        /**
         * The id is what execute is called with; the names, in parameter order, tell which input
         * key feeds which parameter.
         */
        @CommandId(id = "test.join")
        @InputNames(names = {"first", "second"})
        String join(String first, String second);
    }

    /** An owner known by its oid. */
    static class Owner implements IIdentifiable {
        String oid;

        Owner(String oid) {
            this.oid = oid;
        }

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public String getTypeId() {
            return null;
        }

        public void setTypeId(String typeId) {
        }
    }

    @Test
    public void commandInputsReachTheirParametersAndUnknownCommandsFail() {
        CommandManagerImpl manager = new CommandManagerImpl();
        manager.addCommands(new Joiner() {
            public String join(String first, String second) {
                return first + "/" + second;
            }
        });
        Map inputs = new HashMap();
        inputs.put("second", "2");
        // Only second is set, so first arrives as null and string concatenation makes "null/2".
        assertEquals("null/2", manager.execute("test.join", inputs));
        inputs.put("first", "1");
        assertEquals("1/2", manager.execute("test.join", inputs));
        try {
            // The map still holds both inputs, so the failure comes from the unknown id alone.
            manager.execute("test.unknown", inputs);
            fail();
        } catch (CommandException e) {
            // expected
        }
    }

    @Test
    public void savedPropertiesComeBackWithoutTheUnserializable() {
        // A nanoTime-stamped folder keeps each run's saved settings apart from earlier runs.
        File folder = new File("target/settings/CoreTest-" + System.nanoTime());
        System.setProperty(DefaultConfigurable.SETTINGS, folder.getPath());
        DefaultConfigurable saved = new DefaultConfigurable(new Owner("core.owner"));
        saved.setProperty("size", Integer.valueOf(5));
        // A plain Object is not serializable; the test expects it to be dropped on save while size
        // survives the round trip.
        saved.setProperty("lock", new Object());
        saved.saveProperties();
        DefaultConfigurable restored = new DefaultConfigurable(new Owner("core.owner"));
        restored.restoreProperties();
        assertEquals(Integer.valueOf(5), restored.getProperty("size"));
        assertFalse(restored.keySet().contains("lock"));

        File empty = new File(folder, "empty");
        System.setProperty(DefaultConfigurable.SETTINGS, empty.getPath());
        // The test expects an owner with a null oid to save nothing: list() on a folder that was
        // never created returns null.
        DefaultConfigurable anonymous = new DefaultConfigurable(new Owner(null));
        anonymous.setProperty("size", Integer.valueOf(5));
        anonymous.saveProperties();
        assertNull(empty.list());
    }
}
