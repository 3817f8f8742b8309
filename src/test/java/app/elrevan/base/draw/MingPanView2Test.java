/*
 * Builds a chart for one solar birth and hands it to MingPanView through the MingPanView2 adapter.
 * The view is laid out at 1080 pixels wide and drawn into a bitmap, and the test checks that it is
 * square, that drawing reports a selection and that some pixels were painted.
 */
package app.elrevan.base.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.fortunetelling.independent.elrevan.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPan;
import oms.mmc.fortunetelling.independent.ziwei.view.MingPanView;

@RunWith(RobolectricTestRunner.class)
public class MingPanView2Test {

    @Test
    public void drawsTheNatalChartAndSelectsTheLifePalace() {
        Context context = RuntimeEnvironment.getApplication();
        // The birthday string reads year, month, day, hour, minute and second: 1949-10-01
        // 15:00:00.
        ElrevanContact contact = ElrevanContact.newElrevanContact("张三", 1, "19491001150000",
                ElrevanContact.CALENDAR_TYPE_SOLAR, ElrevanContact.DEFAULT_HOUR_YES, 0, new ArrayList<>());
        MingPan mingPan = MingGongFactory.getInstance(context).createMingPan(context, contact.getLunar(), contact.getGender());

        MingPanView view = new MingPanView(context);
        MingPanView2 renderer = new MingPanView2(context, view, mingPan, contact);
        // A one-slot array lets the lambda write the index; -2 marks that no selection was
        // reported.
        int[] selected = {-2};
        renderer.setSelectionListener(index -> selected[0] = index);
        view.configure(true, true);
        view.setMingAdapter(renderer);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        assertEquals(1080, view.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // drawing the 命宫 cell selects it: 丑 for this birth
        assertEquals(1, selected[0]);
        int[] pixels = new int[1080 * 1080];
        bitmap.getPixels(pixels, 0, 1080, 0, 0, 1080, 1080);
        int drawn = 0;
        for (int pixel : pixels) {
            // A zero pixel is fully transparent, the new bitmap's starting state, so any other
            // value was painted.
            drawn += pixel != 0 ? 1 : 0;
        }
        assertNotEquals(0, drawn);
    }
}
