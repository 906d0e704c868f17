/*
 * Tile data whose four strings never change after construction, while image stays a public,
 * writable drawable id. Serializable lets a tile travel as an Intent extra; AEPSList and Operator
 * read one back under "DATA".
 */
package com.dorromex.trade.ServiceDetailSub;

import java.io.Serializable;

/**
 * One home-screen tile. service_image is a URL, or "" to show the bundled icon in image.
 */
public class SubServiceItem implements Serializable {

    private final String service_id;
    private final String service_name;
    private final String service_image;
    private final String bbps;
    public int image;

    public SubServiceItem(String service_id, String service_name, String service_image, String bbps, int image) {
        this.service_id = service_id;
        this.service_name = service_name;
        this.service_image = service_image;
        this.bbps = bbps;
        this.image = image;
    }

    public String getService_id() {
        return service_id;
    }

    /**
     * Kotlin reads these getters as properties, so item.service_name there calls getService_name.
     */
    public String getService_name() {
        return service_name;
    }

    public String getService_image() {
        return service_image;
    }

    /**
     * Among MainActivity's tiles, only Electricity passes "1" here.
     */
    public String getBbps() {
        return bbps;
    }
}
