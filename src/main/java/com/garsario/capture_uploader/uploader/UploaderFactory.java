/*
 * Picks the uploader for a queue item by its foreign type, 1 for map data and 2 for radar data,
 * and returns null for any other type.
 */
package com.garsario.capture_uploader.uploader;

import android.content.Context;

import com.garsario.capture_uploader.database.entity.UploaderItem;

public class UploaderFactory {

    private static MapDataUploader mapDataUploader;
    private static RadarDataUploader radarDataUploader;

    public static Uploader getUploader(Context context, UploaderItem item) {
        switch (item.getForeignType()) {
            case 1:
                // Each uploader is built once and kept in a static field, using the context from
                // the first call.
                if (mapDataUploader == null) {
                    mapDataUploader = new MapDataUploader(context);
                }
                return mapDataUploader;
            case 2:
                if (radarDataUploader == null) {
                    radarDataUploader = new RadarDataUploader(context);
                }
                return radarDataUploader;
        }

        return null;
    }
}
