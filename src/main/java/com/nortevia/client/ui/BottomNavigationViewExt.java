/*
 * Extends the support-library bottom navigation view so callers can get its item views, which it
 * reads from private fields by reflection. getBottomNavigationItemViews first gets the menu view
 * from the "menuView" field declared on BottomNavigationView, then reads the "buttons" field of
 * that menu view. Each result is kept in a field, so later calls return the same objects without
 * reflecting again.
 */
package com.nortevia.client.ui;

import android.content.Context;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;

import java.lang.reflect.Field;

public class BottomNavigationViewExt extends BottomNavigationView {
    /**
     * Stays null until a read succeeds; a failed read returns null, which leaves it unset, so the
     * next call tries the lookup again.
     */
    private BottomNavigationMenuView cachedMenuView;
    private BottomNavigationItemView[] itemViews;
    public BottomNavigationViewExt(Context context) {
        super(context);
    }

    public BottomNavigationViewExt(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BottomNavigationViewExt(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public BottomNavigationItemView[] getBottomNavigationItemViews() {
        if (itemViews != null)
            return itemViews;
        BottomNavigationMenuView menuView = getBottomNavigationMenuView();
        // The field is looked up on the menu view's runtime class, because getDeclaredField sees
        // only fields declared directly on that class, not inherited ones.
        return itemViews = getFieldValue(
                menuView.getClass(), menuView, "buttons");
    }

    private BottomNavigationMenuView getBottomNavigationMenuView() {
        if (cachedMenuView == null) {
            cachedMenuView = getFieldValue(
                    BottomNavigationView.class, this, "menuView");
        }
        return cachedMenuView;
    }

    // Reads a private field of the given class by reflection; returns null on failure.
    private <T> T getFieldValue(Class cls, Object instance, String fieldName) {
        try {
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            // The cast is unchecked under erasure, so a wrong field type fails with
            // ClassCastException at the caller's assignment, not here.
            return (T) field.get(instance);
        } catch (NoSuchFieldException noSuchFieldException) {
            noSuchFieldException.printStackTrace();
        } catch (IllegalAccessException illegalAccessException) {
            illegalAccessException.printStackTrace();
        }
        return null;
    }
}
