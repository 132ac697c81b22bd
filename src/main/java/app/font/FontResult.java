/*
 * A resolved font value that also says whether a cache may keep it.
 */
package app.font;

import androidx.compose.runtime.State;

public interface FontResult extends State {
    boolean isCacheable();
}
