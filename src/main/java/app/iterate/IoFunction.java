/*
 * One-method function from Object to Object whose apply may throw IOException.
 */
package app.iterate;

import java.io.IOException;

public interface IoFunction {
    Object apply(Object input) throws IOException;
}
