/*
 * A captured frame: its info, its media image, and close to release it.
 */
package unnamed;

import android.media.Image;

public interface FrameProxy {
    FrameInfo getFrameInfo();

    Image getImage();

    void close();
}
