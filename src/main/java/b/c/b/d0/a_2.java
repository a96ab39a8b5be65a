package b.c.b.d0;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

/**
 * Holds a captured Type together with its raw class and a hash computed once at construction.
 */
public class a_2<T> {

    public final Type b_4;
    public final Class<? super T> a;
    public final int c;

    /**
     * Meant for subclasses that fix the type argument; a subclass that leaves it raw throws here.
     */
    public a_2() {
       Type superclass = this.getClass().getGenericSuperclass();
       if (superclass instanceof Class) {
          throw new RuntimeException("Missing type parameter.");
       } else {
          this.b_4 = b.c.b.c0.a_2.a(((ParameterizedType)superclass).getActualTypeArguments()[0]);
          this.a = (Class<? super T>)b.c.b.c0.a_2.f(this.b_4);
          this.c = this.b_4.hashCode();
       }
    }

    public a_2(Type type) {
       Objects.requireNonNull(type);
       this.b_4 = b.c.b.c0.a_2.a(type);
       this.a = (Class<? super T>)b.c.b.c0.a_2.f(this.b_4);
       this.c = this.b_4.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
       // Equality goes by the stored types only; the raw class and cached hash are not compared.
       return other instanceof a_2 && b.c.b.c0.a_2.d(this.b_4, ((a_2)other).b_4);
    }

    @Override
    public final int hashCode() {
       return this.c;
    }

    @Override
    public final String toString() {
        return b.c.b.c0.a_2.j(this.b_4);
    }
}
