/*
 * Holds the permission name string in a nested class for lookup.
 */
package at.or.wellarel;

public final class Manifest
{
public static final class permission {
		
        
		public static final String C2D_MESSAGE = "at.or.wellarel.permission.C2D_MESSAGE";
		
	}
}
