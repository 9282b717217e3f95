/*
 * Loads comic features through GocomicsApiFeatureList and keeps the result in a Vector. It
 * rebuilds an ordered list of feature ids for the matching type and filter, hands that list to
 * GocomicsManager, then notifies Observers. Each constructor runs one load at once: the
 * two-argument form fills the full list, the three-argument form the featured list. A failed load
 * is caught and printed; observers are still notified and the earlier data stay in place.
 */
package com.dalvovia.android.gocomics.model;

import android.content.Context;

import com.dalvovia.android.gocomics.api.GocomicsApiFeatureList;
import com.dalvovia.android.gocomics.datamodel.GocomicsFeature;
import com.dalvovia.android.gocomics.manager.GocomicsManager;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Vector;

/**
 * A class that represent list of comic features. It loads them from the api (GocomicsApiFeatureList).
 */
public class GocomicsFeatureListModel extends Observable {

    /**
     * Replaced, not merged, by each successful updateGocomicsFeatures.
     */
    private Vector<GocomicsFeature> gocomicsFeatures = new Vector<GocomicsFeature>();
    /**
     * Shared by every filter of updateGocomicsFeaturedFeatures, so a newest load overwrites a
     * featured one and vice versa.
     */
    private Vector<GocomicsFeature> gocomicsFeaturedFeatures = new Vector<GocomicsFeature>();

    /**
     * These lists are handed to GocomicsManager by reference, so the clear() on reload empties the
     * shared view too until it is refilled.
     */
    private ArrayList<String> orderedComicListFeatureIds = new ArrayList<String>();
    private ArrayList<String> orderedNewComicListFeatureIds = new ArrayList<String>();
    private ArrayList<String> orderedEditorialListFeatureIds = new ArrayList<String>();
    private ArrayList<String> orderedEspanolListFeatureIds = new ArrayList<String>();
    
    private ArrayList<String> orderedComicListFeaturedFeatureIds = new ArrayList<String>();
    private ArrayList<String> orderedEditorialListFeaturedFeatureIds = new ArrayList<String>();

    /**
     * The load runs inside the constructor, before any observer can be added, so its notification
     * reaches no one; callers read the getters afterwards.
     */
    public GocomicsFeatureListModel(Context ctx, String comicType) {
    	updateGocomicsFeatures(ctx, comicType);
    }

    /**
     * A null comicType or filterType falls back to comic and featured.
     */
    public GocomicsFeatureListModel(Context ctx, String comicType, String filterType) {
    	updateGocomicsFeaturedFeatures(ctx, comicType, filterType);
    }

    /**
     * Returns the list of GocomicsFeature's.
     */
    public Vector<GocomicsFeature> getGocomicsFeatures() {
        return gocomicsFeatures;
    }

    public Vector<GocomicsFeature> getGocomicsFeaturedFeatures() {
        return gocomicsFeaturedFeatures;
    }

    /**
     * Returns the same Vector as getGocomicsFeaturedFeatures; it holds newest features only if the
     * last featured-list load used the newest filter.
     */
    public Vector<GocomicsFeature> getGocomicsNewestFeatures() {
        return gocomicsFeaturedFeatures;
    }

    /**
     * Gets the list of GocomicsFeature's.
     *
     */
    public void updateGocomicsFeatures(Context ctx, String comicType) {

        try {
        	
        	// set filter type to aToZ if comic or editorial
        	String filterType = null;
			// comicType must not be null: equalsIgnoreCase would throw here, the catch below would
			// swallow it, and only a notification would follow. Only comic and editorial ask for
			// aToZ order; other types pass a null filter.
			if (comicType.equalsIgnoreCase("comic") || comicType.equalsIgnoreCase("editorial")) {
				filterType = "aToZ";
			}
        	
        	GocomicsApiFeatureList gocomicsApiFeatures = new GocomicsApiFeatureList(comicType);
        	
            Vector<GocomicsFeature> gocomicsFeatures = gocomicsApiFeatures.getGocomicsFeatures(ctx, comicType, filterType);
            // The field is replaced for any comicType; only comic, editorial and espanol also
            // rebuild an id list.
            this.gocomicsFeatures = gocomicsFeatures;
            
            // update feature id's
            if (comicType.equalsIgnoreCase("comic")) {
            	orderedComicListFeatureIds.clear();
            	for (GocomicsFeature c : gocomicsFeatures) {
            		// Ids keep API order and are stored as decimal strings, so feature id 42
            		// becomes "42".
            		orderedComicListFeatureIds.add(Integer.toString(c.getFeatureId()));
            	}

                // set the global ordered comic list feature ids
                GocomicsManager.setOrderedComicListFeatureIds(orderedComicListFeatureIds);
            }

            else if (comicType.equalsIgnoreCase("editorial")) {
            	orderedEditorialListFeatureIds.clear();
            	for (GocomicsFeature c : gocomicsFeatures) {
            		orderedEditorialListFeatureIds.add(Integer.toString(c.getFeatureId()));
            	}

                // set the global ordered editorial list feature ids
                GocomicsManager.setOrderedEditorialListFeatureIds(orderedEditorialListFeatureIds);
            }
        
            else if (comicType.equalsIgnoreCase("espanol")) {
            	orderedEspanolListFeatureIds.clear();
            	for (GocomicsFeature c : gocomicsFeatures) {
            		orderedEspanolListFeatureIds.add(Integer.toString(c.getFeatureId()));
            	}

                // set the global ordered espanol list feature ids
                GocomicsManager.setOrderedEspanolListFeatureIds(orderedEspanolListFeatureIds);
            }

        } catch (Exception e) {
            // Failures are only printed; nothing is rethrown and observers are notified as after a
            // success.
            e.printStackTrace();
        }

        // Notifies observers
        setChanged();
        // notifyObservers passes no argument, so observers must re-read the getters.
        notifyObservers();
    }

    /**
     * Gets the list of Featured GocomicsFeature's.
     *
     */
    public void updateGocomicsFeaturedFeatures(Context ctx, String comicType, String filterType) {

        try {
        	
        	// Unlike updateGocomicsFeatures, null is allowed here and defaults to comic and
        	// featured.
        	if (comicType == null) {
        		comicType = "comic";
        	}
        	if (filterType == null) {
        		filterType = "featured";
        	}
        	
        	GocomicsApiFeatureList gocomicsApiFeatures = new GocomicsApiFeatureList(comicType);
        	
            Vector<GocomicsFeature> gocomicsFeatures = gocomicsApiFeatures.getGocomicsFeatures(ctx, comicType, filterType);
            this.gocomicsFeaturedFeatures = gocomicsFeatures;
            
            // update feature id's
            if (filterType.equalsIgnoreCase("featured")) {
	            // Under the featured filter only comic and editorial rebuild id lists; espanol and
	            // other types just replace the Vector.
	            if (comicType.equalsIgnoreCase("comic")) {
	            	orderedComicListFeaturedFeatureIds.clear();
	            	for (GocomicsFeature c : gocomicsFeatures) {
	            		orderedComicListFeaturedFeatureIds.add(Integer.toString(c.getFeatureId()));
	            	}
	
	                // set the global ordered comic list featured feature ids
	            	GocomicsManager.setOrderedComicListFeaturedFeatureIds(orderedComicListFeaturedFeatureIds);
	            }
	
	            else if (comicType.equalsIgnoreCase("editorial")) {
	            	orderedEditorialListFeaturedFeatureIds.clear();
	            	for (GocomicsFeature c : gocomicsFeatures) {
	            		orderedEditorialListFeaturedFeatureIds.add(Integer.toString(c.getFeatureId()));
	            	}
	
	                // set the global ordered editorial list featured feature ids
	                GocomicsManager.setOrderedEditorialListFeaturedFeatureIds(orderedEditorialListFeaturedFeatureIds);
	            }
            }

            else if (filterType.equalsIgnoreCase("newest")) {
            	// The newest filter updates an id list only for comic; any other filter, or newest
            	// with another type, leaves GocomicsManager untouched.
            	if (comicType.equalsIgnoreCase("comic")) {
	            	orderedNewComicListFeatureIds.clear();
	            	for (GocomicsFeature c : gocomicsFeatures) {
	            		orderedNewComicListFeatureIds.add(Integer.toString(c.getFeatureId()));
	            	}

	                // set the global ordered new comic list feature ids
	            	GocomicsManager.setOrderedNewComicListFeatureIds(orderedNewComicListFeatureIds);
            	}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Notifies observers
        setChanged();
        notifyObservers();
    
    }
}
