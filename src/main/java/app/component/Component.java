/*
 * Defines objects that are created from an Android Context and also report a list of dependencies.
 */
package app.component;

import android.content.Context;

import java.util.List;

public interface Component {
    Object create(Context context);

    List dependencies();
}
