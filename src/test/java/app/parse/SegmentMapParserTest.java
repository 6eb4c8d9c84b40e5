/*
 * Pins the maps SegmentMapParser.parse is expected to return for small encoded strings, and checks
 * that SegmentType.fromCode maps each of the four codes to its kind and refuses any other
 * character.
 */
package app.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.common.collect.ImmutableMap;

import org.junit.Test;

public class SegmentMapParserTest {

    @Test
    public void parsesTreesIntoReversedFullKeys() {
        // Keys are expected reversed and prefixed by their parent's key, typed by the code that
        // closes them: "cd" under "ab" gives "dcba", PRIVATE because ',' closes it.
        assertEquals(ImmutableMap.of("ba", SegmentType.PRIVATE, "dcba", SegmentType.PRIVATE,
                        "fe", SegmentType.REGISTRY),
                SegmentMapParser.parse("ab:cd,?ef?"));
        assertEquals(ImmutableMap.of("dcba", SegmentType.REGISTRY, "fe", SegmentType.REGISTRY),
                SegmentMapParser.parse("ab&cd??ef?"));
        assertEquals(ImmutableMap.of("ba", SegmentType.PRIVATE), SegmentMapParser.parse("!ab,?"));
    }

    @Test
    public void eachCodeHasOneKind() {
        assertEquals(SegmentType.REGISTRY, SegmentType.fromCode('!'));
        assertEquals(SegmentType.REGISTRY, SegmentType.fromCode('?'));
        assertEquals(SegmentType.PRIVATE, SegmentType.fromCode(':'));
        assertEquals(SegmentType.PRIVATE, SegmentType.fromCode(','));
        // '&' is neither an inner nor a leaf code of either kind, so fromCode throws.
        assertThrows(IllegalArgumentException.class, () -> SegmentType.fromCode('&'));
    }
}
