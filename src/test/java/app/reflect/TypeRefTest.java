/*
 * Checks that TypeRef treats List<String> read by reflection from a field and the same type built
 * with Gson's helper as equal, with equal hashes, the raw class List and a readable name. It also
 * tells the parameterized type from the raw class and refuses a null type.
 */
package app.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;
import java.util.List;

import org.junit.Test;

public class TypeRefTest {

    List<String> names;

    @Test
    public void refsOfTheSameTypeAreEqualHoweverMade() throws Exception {
        Type declared = TypeRefTest.class.getDeclaredField("names").getGenericType();
        TypeRef fromField = TypeRef.fromType(declared);
        TypeRef built = TypeRef.fromType($Gson$Types.newParameterizedTypeWithOwner(null, List.class, String.class));

        assertEquals(fromField, built);
        assertEquals(fromField.hashCode(), built.hashCode());
        assertSame(List.class, built.getRawType());
        assertEquals("java.util.List<java.lang.String>", built.toString());
        // The raw List class is a different type from List<String>, so the two refs differ.
        assertNotEquals(fromField, TypeRef.fromClass(List.class));
        assertSame(String.class, TypeRef.fromClass(String.class).getType());
    }

    @Test
    public void aNullTypeIsRefused() {
        assertThrows(NullPointerException.class, () -> TypeRef.fromType(null));
    }
}
