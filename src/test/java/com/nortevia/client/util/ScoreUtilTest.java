/*
 * Pins ScoreUtil's rank-change icon choice, score text, score type names and batch-code check with
 * small cases.
 */
package com.nortevia.client.util;

import com.google.gson.Gson;
import com.nortevia.client.mod.ModExamBatchScore;
import com.nortevia.client.teacherPro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScoreUtilTest {

    /**
     * Gson's fromJson accepts the unquoted keys in these strings, so each case lists only the
     * fields the icon depends on.
     */
    private static int icon(String json) {
        return ScoreUtil.getRankChangeIcon(new Gson().fromJson(json, ModExamBatchScore.class));
    }

    @Test
    public void rankChangeIcon() {
        // cpPos 0 gives no icon (0); a smaller pos than cpPos is a rise, and a larger one is a
        // drop.
        assertEquals(0, icon("{pos:3,cpPos:0,score:9000,point:15000,cpScore:8000,cpPoint:15000}"));
        assertEquals(R.drawable.exam_item_rise, icon("{pos:2,cpPos:5,score:7000,point:15000,cpScore:9000,cpPoint:15000}"));
        assertEquals(R.drawable.exam_item_delince, icon("{pos:5,cpPos:2,score:9000,point:15000,cpScore:7000,cpPoint:15000}"));
    }

    @Test
    public void scoreCompareIconOnEqualRank() {
        // On equal rank the icon follows the score rate: 7500/12000 = 62.5% matches 9375/15000 =
        // 62.5% (flat), 7600/12000 ≈ 63.3% is a rise, 9000/14000 ≈ 64.3% gives a drop, and cpPoint
        // 0 gives no icon.
        assertEquals(0, icon("{pos:2,cpPos:2,score:9000,point:15000,cpScore:0,cpPoint:0}"));
        assertEquals(R.drawable.exam_item_delince, icon("{pos:2,cpPos:2,score:7500,point:12000,cpScore:9000,cpPoint:14000}"));
        assertEquals(R.drawable.exam_item_flat, icon("{pos:2,cpPos:2,score:7500,point:12000,cpScore:9375,cpPoint:15000}"));
        assertEquals(R.drawable.exam_item_rise, icon("{pos:2,cpPos:2,score:7600,point:12000,cpScore:9375,cpPoint:15000}"));
    }

    @Test
    public void scoreTextLevelsAndAnalysisBatches() {
        // Scores are kept in hundredths: 8550 prints as 85.5, and 0 prints as 0 with no decimals.
        assertEquals("0", ScoreUtil.formatScore(0));
        assertEquals("85.5", ScoreUtil.formatScore(8550));
        assertEquals("班均", ScoreUtil.getScoreTypeName(7000));
        assertEquals("得分", ScoreUtil.getScoreTypeName(8000));
        assertEquals("", ScoreUtil.getScoreTypeName(6000));
        // Both 16-character codes are checked, and only the first passes; the 14-character code is
        // rejected.
        assertTrue(ScoreUtil.isDefaultSuffix("2024050000000102"));
        assertFalse(ScoreUtil.isDefaultSuffix("2023120512000100"));
        assertFalse(ScoreUtil.isDefaultSuffix("20240500000001"));
    }
}
