/*
 * An update-check response that adds version name, update URL and description to the inherited
 * result code and description.
 */
package com.obtatec.gsp.data;

import java.io.Serializable;

public class GnCheckUpdate extends GnBaseAd implements Serializable {
    
    private static final long serialVersionUID = 1L;

    public String versionName;
    
    public String updateURL;
    
    public String updateDesc;

}
