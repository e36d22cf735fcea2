/*
 * Working replacement for the side-navigation library, which no registry serves; written from its
 * callers in MainActivity and from its R class.
 */
package com.devspark.sidenavigation;

/**
 * Told which side menu item was tapped.
 */
public interface ISideNavigationCallback {

    void onSideNavigationItemClick(int itemId);
}
