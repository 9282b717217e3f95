package com.dalvovia.android.gocomics.model;

import com.dalvovia.android.gocomics.api.GocomicsApiFavorites;
import com.dalvovia.android.gocomics.datamodel.GocomicsFeatureItem;
import com.dalvovia.android.gocomics.manager.GocomicsManager;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Vector;

/**
 * A class that represents the user's favorites list. 
 * It connects with api (GocomicsApiFavorites) and manages the ordered favorite item ids.
 */
public class GocomicsFavoriteListModel extends Observable {

    private Vector<GocomicsFeatureItem> gocomicsFeatureItems = new Vector<GocomicsFeatureItem>();
    /**
     * This list is handed to GocomicsManager itself, so ids added later show there too.
     */
    private ArrayList<String> orderedFavoritesListFeatureItemIds = new ArrayList<String>();

    public GocomicsFavoriteListModel(String userId) {
        // Loading and notifying happen inside the constructor, so observers added afterwards miss
        // this first notification.
        getGocomicsFavorites(userId);
    }

    /**
     * Returns the list of GocomicsFeatureItem's.
     */
    public Vector<GocomicsFeatureItem> getGocomicsFavorites() {
        return gocomicsFeatureItems;
    }

    /**
     * Gets the list of favorite GocomicsFeatureItem's.
     *
     */
    public void getGocomicsFavorites(String userId) {
    	
        // Any failure is only printed. The earlier items and ids stay, and observers are still
        // notified.
        try {

        	
        	GocomicsApiFavorites gocomicsApiFavoriteFeatures = new GocomicsApiFavorites();
        	
            Vector<GocomicsFeatureItem> gocomicsFeatureItems = gocomicsApiFavoriteFeatures.getGocomicsFavorites(userId);
            this.gocomicsFeatureItems = gocomicsFeatureItems;
            
            // update feature id's
            orderedFavoritesListFeatureItemIds.clear();
            for (GocomicsFeatureItem c : gocomicsFeatureItems) {
            	orderedFavoritesListFeatureItemIds.add(c.getId());
            }

            // set the global ordered favorites list featured item ids
            GocomicsManager.setOrderedFavoritesListFeatureItemIds(orderedFavoritesListFeatureItemIds);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Notifies observers
        setChanged();
        // setChanged must come first, or notifyObservers does nothing.
        notifyObservers();
    
    }
}
