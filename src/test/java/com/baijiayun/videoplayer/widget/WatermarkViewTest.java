/*
 * Checks where WatermarkView places a 40 by 20 image for each of the four corner positions. A
 * blank PNG written to a temp file serves as the mark. Once the image has loaded, the test changes
 * pos on the same WaterMark object and measures again, so it relies on the view reading the model
 * live.
 */
package com.baijiayun.videoplayer.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.alnotia.app.AppTest;
import com.baijiayun.videoplayer.bean.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class WatermarkViewTest extends AppTest {

    @Test
    public void watermarkSitsAtTheCornerItNamesBesideTheVideo() throws Exception {
        File image = File.createTempFile("mark", ".png");
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", image);
        VideoItem.WaterMark mark = new VideoItem.WaterMark();
        mark.url = image.getPath();
        mark.pos = "1";
        WatermarkView view = new WatermarkView(RuntimeEnvironment.getApplication());
        view.setWaterMarkModel(mark);
        view.updateVideoSize(1600, 900);
        view.setContainerSize(1000, 1000);
        view.doMeasure();
        waitFor(() -> view.getDrawable() != null);

        // a 16:9 video fills the width of the square container: 1/32 of it in from the video's edge
        int[][] margins = {{31, 250, 0, 0}, {0, 250, 31, 0}, {0, 0, 31, 250}, {31, 0, 0, 250}};
        int[] gravities = {Gravity.TOP | Gravity.START, Gravity.TOP | Gravity.END,
                Gravity.BOTTOM | Gravity.END, Gravity.BOTTOM | Gravity.START};
        // The 1600x900 video scales to 1000x562.5, leaving 218.75 above and below it. 1000/32 =
        // 31.25 gives the side margin of 31, and 218.75 + 31.25 gives 250. Positions 1 to 4 run
        // clockwise from top-left.
        for (int i = 0; i < 4; i++) {
            mark.pos = String.valueOf(i + 1);
            view.doMeasure();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            assertArrayEquals(margins[i], new int[]{params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin});
            assertEquals(gravities[i], params.gravity);
            // The layout size is the image's own pixel size, unscaled.
            assertArrayEquals(new int[]{40, 20}, new int[]{params.width, params.height});
        }
    }
}
