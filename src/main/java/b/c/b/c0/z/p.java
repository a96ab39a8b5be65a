package b.c.b.c0.z;

import b.c.b.i;
import b.c.b.z;
import b.c.b.e0.a_2;
import b.c.b.e0.c_2;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Wraps a delegate and, when writing, may swap it for one looked up by the value's runtime class.
 */
public final class p<T> extends z<T> {

    public final i a;
    public final z<T> b;
    public final Type c;

    public p(i context, z<T> delegate, Type type) {
        this.a = context;
        this.b = delegate;
        this.c = type;
    }

    @Override
    public T a(a_2 reader) {
        // Reading never looks at runtime types; it always goes straight to the delegate.
        return this.b.a(reader);
    }

    @Override
    public void b(c_2 writer, T value) throws IOException {
        Object adapter = this.b;
        // Use the value's runtime type when the declared type is too general
        Type runtimeType = (value != null && (this.c == Object.class || this.c instanceof TypeVariable || this.c instanceof Class)) ? value.getClass() : this.c;
        // A null value, or a runtime class identical to the declared Class, skips the lookup and
        // keeps the delegate.
        if(runtimeType != this.c) {
            z runtimeAdapter = this.a.c(new b.c.b.d0.a_2(runtimeType));
            // Keep the declared adapter unless the runtime one is more specific than a reflective one
            if(!(runtimeAdapter instanceof n.a_2) || this.b instanceof n.a_2) {
                adapter = runtimeAdapter;
            }
        }

        ((z)adapter).b(writer, value);
    }
}
