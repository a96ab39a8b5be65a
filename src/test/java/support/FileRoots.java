package support;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/*
 * Test support (called by Backend for each test): FileProvider keeps the folders of its first use in a static cache, while each
 * Robolectric test gets new app folders; forget() clears the cache so that a test saving and
 * offering a file (DocumentSaver) resolves its own folders.
 */
public final class FileRoots {
    private FileRoots() {
    }

    public static void forget() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
