/*
 * Builds ImageViewActivity from an intent carrying three image URLs and the tapped position 1. It
 * then checks that the pager opens on that image and that the counter tracks the pager.
 */
package com.welvito.co.stockflash;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.welvito.co.stockflash.DataModel.Img;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The viewer opens on the tapped image of a post and pages through the others. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest {

    @Test
    public void opensOnTappedImage() {
        List<Img> images = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Img img = new Img();
            img.setUrl("file:///tmp/image" + i + ".jpg");
            images.add(img);
        }
        // The list is put in as a Serializable extra, next to the tapped URL and position.
        Intent intent = new Intent()
                .putExtra("imageClickedUrl", images.get(1).getUrl())
                .putExtra("imageClickedPosition", 1)
                .putExtra("imageList", (Serializable) images);
        ImageViewActivity activity = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(R.id.image_view_activity_pager);
        TextView index = activity.findViewById(R.id.image_view_activity_index_tv);
        assertEquals(1, pager.getCurrentItem());
        // The counter is one-based, so item 1 of 3 reads "2 / 3".
        assertEquals("2 / 3", index.getText().toString());
        // The counter updates as soon as the page changes, since it is asserted right after
        // setCurrentItem.
        pager.setCurrentItem(2);
        assertEquals("3 / 3", index.getText().toString());
    }
}
