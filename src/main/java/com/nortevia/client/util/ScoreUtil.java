/*
 * Helpers for showing exam scores. They pick a rise, decline or flat icon by comparing a batch
 * score with its comparison entry, format scores stored in hundredths, and map numeric score-type
 * codes to Chinese labels.
 */
package com.nortevia.client.util;

import com.nortevia.client.mod.ModExamBatchScore;
import com.nortevia.client.teacherPro.R;

import java.text.DecimalFormat;

public class ScoreUtil {
    public static int getRankChangeIcon(ModExamBatchScore batchScoreItem) {
        int iconId = 0;
        // A resource id of 0 means no icon is shown.
        if (batchScoreItem.getCpPos() == 0) {
            //表示没有进步没有退步
            return iconId;
        }
        // A lower position is a better rank, so moving from 5 to 3 gives the rise icon; equal
        // ranks fall back to comparing score rates.
        if (batchScoreItem.getPos() == batchScoreItem.getCpPos()) {
            iconId = getScoreCompareIcon(batchScoreItem);
        } else {
            if (batchScoreItem.getPos() < batchScoreItem.getCpPos()) {
                iconId = R.drawable.exam_item_rise;
            } else if (batchScoreItem.getPos() > batchScoreItem.getCpPos()) {
                iconId = R.drawable.exam_item_delince;
            }
        }
        return iconId;
    }

    private static int getScoreCompareIcon(ModExamBatchScore batchScoreItem) {
        int iconId = 0;
        if (batchScoreItem.getCpScore() == 0) {
            return iconId;
        }
        // Each score becomes its share of full marks in ten-thousandths, truncated. For example,
        // 45 of 60 and 90 of 120 both give 7500, which shows the flat icon.
        int scoreRate = (int) (10000 * (batchScoreItem.getScore() / (float) batchScoreItem.getPoint()));
        int cpScoreRate = (int) (10000 * (batchScoreItem.getCpScore() / (float) batchScoreItem.getCpPoint()));

        if (scoreRate < cpScoreRate) {
            iconId = R.drawable.exam_item_delince;
        } else if (scoreRate == cpScoreRate) {
            iconId = R.drawable.exam_item_flat;
        } else {
            iconId = R.drawable.exam_item_rise;
        }
        return iconId;
    }

    /**
     * Scores are stored in hundredths; 8550 formats as "85.5", and 50 as "0.5".
     */
    public static String formatScore(int score) {
        // Zero gives "0" rather than "0.0"; other values keep one decimal, so 8500 gives "85.0".
        if (score == 0) {
            return String.valueOf(score);
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        return decimalFormat.format(score / 100F);
    }

    public static boolean isDefaultSuffix(String suffix) {
        // Only a 16-character suffix whose seventh and eighth characters are "00" counts;
        // "123456007890ABCD" returns true.
        if (suffix == null || 16 != suffix.length()) {
            return false;
        }

        if (suffix.length() >= 8) {
            String areaId = suffix.substring(6, 8);
            return "00".equals(areaId);
        }

        return false;
    }

    public static String getScoreTypeName(int type) {
        String name = "";
        // Codes not listed here give an empty string.
        switch (type) {
            case 3000:
                name = "市均";
                break;
            case 3001:
                name = "圈均";
                break;
            case 4000:
                name = "区均";
                break;
            case 5000:
                name = "校均";
                break;
            case 7000:
                name = "班均";
                break;
            case 8000:
                name = "得分";
                break;
        }
        return name;
    }

    //班均
    public static boolean isClassAverage(int type) {
        return 7000 == type;
    }


    //得分
    public static boolean isGainedScore(int type) {
        return 8000 == type;
    }
}
