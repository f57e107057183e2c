/*
 * Pairs a component id with the array of ids it depends on, using the JSON keys id and depend, and
 * orders instances by ascending id.
 */
package com.obtatec.gsp.data;

import java.util.Arrays;

public class GnDependConfigData implements Comparable<GnDependConfigData>{
	public static final String JSON_ID = "id";
	public static final String JSON_DEPEND = "depend";

	public int id;

	public int[] depend;
	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("id=").append(id).append(",");
		// Arrays.toString prints null when depend is unset.
		sb.append("depend=").append(Arrays.toString(depend)).append("\r\n");
		return sb.toString();
	}

	public int compareTo(GnDependConfigData another) {		
		return this.id - another.id;
	}
}
