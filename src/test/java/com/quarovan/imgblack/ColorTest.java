/*
 * Checks the card colour popup. A long press on the title opens it, and a hex code entered in the
 * second popup updates the swatch, blurColor and the shown card. Cancel brings back the last
 * accepted colour, bad input changes nothing, and sure keeps the colour across a new launch.
 */
package com.quarovan.imgblack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ColorTest extends AppHarness {

    private void longPressTitle() {
        assertTrue(main.findViewById(R.id.iv_title).performLongClick());
        idle();
    }

    private int swatch() {
        // The swatch is ColorPreviewView, whose setColor gives it a ColorDrawable background.
        return ((ColorDrawable) main.getPreviewView().getBackground()).getColor();
    }

    private void enterHex(String hex) {
        main.cardColorPopup.getContentView().findViewById(R.id.btn_color_pik).performClick();
        View box = main.colorPopup.getContentView();
        ((EditText) box.findViewById(R.id.et_color)).setText(hex);
        box.findViewById(R.id.btn_color_sure_pik).performClick();
        idle();
    }

    @Test
    public void longPressOpensPopupWithSwatchInCurrentColour() {
        launch();
        longPressTitle();
        assertTrue(main.cardColorPopup.isShowing());
        assertEquals(-1184275, swatch());
        assertEquals(View.GONE, main.controlLayout.getVisibility());
    }

    @Test
    public void hexTurnsSwatchAndCardGreenAndCancelRestoresLastAccepted() {
        launch();
        longPressTitle();
        enterHex("00ff00");
        assertFalse(main.colorPopup.isShowing());
        assertEquals(0xff00ff00, main.blurColor);
        assertEquals(0xff00ff00, swatch());
        // The pixel at (360, 640) lies inside the shown card and stands for its colour.
        assertEquals(0xff00ff00, shownCard().getPixel(360, 640));

        // blurColor is changed by hand so the check after cancel proves the card goes back to the
        // accepted colour rather than to blurColor.
        main.blurColor = 0xffff0000;
        main.cardColorPopup.getContentView().findViewById(R.id.btn_color_cancel).performClick();
        idle();
        assertFalse(main.cardColorPopup.isShowing());
        assertEquals(View.VISIBLE, main.controlLayout.getVisibility());
        assertEquals(0xff00ff00, shownCard().getPixel(360, 640));
    }

    @Test
    public void badHexToastsAndChangesNothing() {
        launch();
        longPressTitle();
        // Input that is not hex must leave blurColor and the swatch at their starting value and
        // keep the entry popup open.
        enterHex("zz");
        assertEquals("字符格式错误", ShadowToast.getTextOfLatestToast());
        assertTrue(main.colorPopup.isShowing());
        assertEquals(-1184275, main.blurColor);
        assertEquals(-1184275, swatch());
    }

    @Test
    public void sureKeepsTheColourWhichIsReadBackAtTheNextStart() {
        launch();
        longPressTitle();
        enterHex("0000ff");
        main.cardColorPopup.getContentView().findViewById(R.id.btn_color_sure).performClick();
        assertFalse(main.cardColorPopup.isShowing());
        assertEquals(View.VISIBLE, main.controlLayout.getVisibility());
        assertEquals(0xff0000ff, shownCard().getPixel(360, 640));
        // The second launch builds a new activity, so the blue can only come back as blurColor and
        // acceptedColor from what was stored before it.
        main.onPause();

        launch();
        assertEquals(0xff0000ff, main.blurColor);
        assertEquals(0xff0000ff, main.acceptedColor);
    }
}
