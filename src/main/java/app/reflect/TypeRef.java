/*
 * Wraps a reflective Type after canonicalizing it through TypeUtil, and caches its raw class and
 * hash when it is built. Equality compares the canonical types with TypeUtil.equal, and toString
 * formats them with TypeUtil.typeToString.
 */
package app.reflect;

import internal.Checks;
import internal.TypeUtil;

import java.lang.reflect.Type;

public class TypeRef {

  final Type type;
  final Class rawType;
  final int hash;

  
  TypeRef(Type type) {
    this.type = TypeUtil.canonicalize(Checks.checkNotNull(type));
    this.rawType = TypeUtil.getRawType(this.type);
    // The hash is computed once, since the canonical type is final and never reassigned.
    this.hash = this.type.hashCode();
  }
  
  
  public static TypeRef fromClass(Class type) {
    return new TypeRef(type);
  }
  
  
  public static TypeRef fromType(Type type) {
    return new TypeRef(type);
  }
  
  
  public final Class getRawType() {
    return rawType;
  }
  
  
  public final Type getType() {
    return type;
  }

  
  @Override
  public final boolean equals(Object obj) {
    // Any non-TypeRef argument, null included, gives false.
    return obj instanceof TypeRef && TypeUtil.equal(type, ((TypeRef) obj).type);
  }

  
  @Override
  public final int hashCode() {
    return hash;
  }

  
  @Override
  public final String toString() {
    return TypeUtil.typeToString(type);
  }
}
