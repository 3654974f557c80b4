/*
 * Three display languages with a fixed index mapping: getByIndex turns 0, 1 or 2 into a constant
 * and getIndex turns it back, with indices matching declaration order.
 */
package com.elrotor.oma.utils;

public enum Language {
    SimplifiedChinese,
    TraditionalChinese,
    English;


    public static Language getByIndex(int index) {
        switch (index) {
            case 0:
                return SimplifiedChinese;

            case 1:
                return TraditionalChinese;

            case 2:
                return English;
        }

        // Any other index, such as -1 or 3, falls back to SimplifiedChinese.
        return SimplifiedChinese;
    }

    public int getIndex() {
        switch (this) {
            case SimplifiedChinese:
                return 0;

            case TraditionalChinese:
                return 1;

            case English:
                return 2;
        }

        return 0;
    }

}
