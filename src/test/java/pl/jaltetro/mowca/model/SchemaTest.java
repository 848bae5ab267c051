/*
 * Checks which edits of a part make shouldBump ask for a new schema: in the cases below, title and
 * emoji changes do not, and a null description counts as equal to an empty one, while new
 * description text or any duration change, including to null, does.
 */
package pl.jaltetro.mowca.model;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SchemaTest {

    private static Part part(String title, String description, Integer duration, String emoji) {
        return new Part(7, 1, title, "Teza", description, 2, 0, emoji, duration, 10, "", false);
    }

    @Test
    public void onlyDescriptionOrDurationChangesBumpTheSchema() {
        Part p = part("A", null, 60, null);
        assertFalse(Schema.Companion.shouldBump(p, part("A", "", 60, null)));
        assertFalse(Schema.Companion.shouldBump(p, part("B", null, 60, "x")));
        assertTrue(Schema.Companion.shouldBump(p, part("A", "nowy", 60, null)));
        assertTrue(Schema.Companion.shouldBump(p, part("A", null, 45, null)));
        assertTrue(Schema.Companion.shouldBump(p, part("A", null, null, null)));
    }
}
