/*
 * Static, process-wide holder for two UI flags (zoom and touch) and the ordered id lists that the
 * list models publish after each load. Each accessor reads or replaces the static field directly,
 * with no copying or locking. A getter therefore returns the very ArrayList a model passed in, and
 * later sees that model's clear() and re-adds on reload. Every list is null until its setter first
 * runs.
 */
package com.dalvovia.android.gocomics.manager;

import java.util.ArrayList;

/*
 * Handles application state
 */
public class GocomicsManager {

	// is zoom
	static boolean isZoomed = false;
	/**
	 * Starts false, like isZoomed; package-visible, so classes in this package can also read or
	 * write it without the accessors.
	 */
	static boolean isTouchEvent = false;

    /**
     * Each list below is null until its setter is called, so callers of a getter must allow for
     * null before the matching model has loaded.
     */
    private static ArrayList<String> orderedComicListFeatureIds;
    private static ArrayList<String> orderedNewComicListFeatureIds;
    private static ArrayList<String> orderedEditorialListFeatureIds;
    private static ArrayList<String> orderedEspanolListFeatureIds;
    private static ArrayList<String> orderedMyComicsListFeatureIds;
    private static ArrayList<String> orderedFavoritesListFeatureItemIds;
    private static ArrayList<String> orderedNewListFeatureItemIds;
    /**
     * Featured lists are set separately from the full comic and editorial lists, so both can be
     * held at once.
     */
    private static ArrayList<String> orderedComicListFeaturedFeatureIds;
    private static ArrayList<String> orderedEditorialListFeaturedFeatureIds;

	/**
	 * Returns whatever value was set last, by any caller.
	 */
	public static boolean getIsZoomed() {
		return isZoomed;
	}

	public static void setIsZoomed(boolean iz) {
		isZoomed = iz;
	}

	public static boolean getIsTouchEvent() {
		return isTouchEvent;
	}

	public static void setIsTouchEvent(boolean ite) {
		isTouchEvent = ite;
	}

    /**
     * Returns the stored reference, not a copy; changes to it affect every other holder.
     */
    public static ArrayList<String> getOrderedComicListFeatureIds() {
        return GocomicsManager.orderedComicListFeatureIds;
    }

    /**
     * Keeps the caller's list by reference; passing null makes the getter return null again.
     */
    public static void setOrderedComicListFeatureIds(ArrayList<String> orderedComicListFeatureIds) {
    	GocomicsManager.orderedComicListFeatureIds = orderedComicListFeatureIds;
    }

    public static ArrayList<String> getOrderedNewComicListFeatureIds() {
        return GocomicsManager.orderedNewComicListFeatureIds;
    }

    public static void setOrderedNewComicListFeatureIds(ArrayList<String> orderedNewComicListFeatureIds) {
    	GocomicsManager.orderedNewComicListFeatureIds = orderedNewComicListFeatureIds;
    }

    public static ArrayList<String> getOrderedEditorialListFeatureIds() {
        return GocomicsManager.orderedEditorialListFeatureIds;
    }

    public static void setOrderedEditorialListFeatureIds(ArrayList<String> orderedEditorialListFeatureIds) {
    	GocomicsManager.orderedEditorialListFeatureIds = orderedEditorialListFeatureIds;
    }

    public static ArrayList<String> getOrderedEspanolListFeatureIds() {
        return GocomicsManager.orderedEspanolListFeatureIds;
    }

    public static void setOrderedEspanolListFeatureIds(ArrayList<String> orderedEspanolListFeatureIds) {
    	GocomicsManager.orderedEspanolListFeatureIds = orderedEspanolListFeatureIds;
    }

    public static ArrayList<String> getOrderedMyComicsListFeatureIds() {
        return GocomicsManager.orderedMyComicsListFeatureIds;
    }

    public static void setOrderedMyComicsListFeatureIds(ArrayList<String> orderedMyComicsListFeatureIds) {
    	GocomicsManager.orderedMyComicsListFeatureIds = orderedMyComicsListFeatureIds;
    }

    public static ArrayList<String> getOrderedNewListFeatureItemIds() {
        return GocomicsManager.orderedNewListFeatureItemIds;
    }

    public static void setOrderedNewListFeatureItemIds(ArrayList<String> orderedNewListFeatureItemIds) {
    	GocomicsManager.orderedNewListFeatureItemIds = orderedNewListFeatureItemIds;
    }

    public static ArrayList<String> getOrderedFavoritesListFeatureItemIds() {
        return GocomicsManager.orderedFavoritesListFeatureItemIds;
    }

    public static void setOrderedFavoritesListFeatureItemIds(ArrayList<String> orderedFavoritesListFeatureItemIds) {
    	GocomicsManager.orderedFavoritesListFeatureItemIds = orderedFavoritesListFeatureItemIds;
    }

    public static ArrayList<String> getOrderedComicListFeaturedFeatureIds() {
        return GocomicsManager.orderedComicListFeaturedFeatureIds;
    }

    public static void setOrderedComicListFeaturedFeatureIds(ArrayList<String> orderedComicListFeaturedFeatureIds) {
    	GocomicsManager.orderedComicListFeaturedFeatureIds = orderedComicListFeaturedFeatureIds;
    }

    public static ArrayList<String> getOrderedEditorialListFeaturedFeatureIds() {
        return GocomicsManager.orderedEditorialListFeaturedFeatureIds;
    }

    public static void setOrderedEditorialListFeaturedFeatureIds(ArrayList<String> orderedEditorialListFeaturedFeatureIds) {
    	GocomicsManager.orderedEditorialListFeaturedFeatureIds = orderedEditorialListFeaturedFeatureIds;
    }
}
