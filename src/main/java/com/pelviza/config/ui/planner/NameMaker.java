package com.pelviza.config.ui.planner;

import java.util.HashMap;

/**
 * Produces unique item names by appending increasing numbers to a name's non-digit base.
 */
class NameMaker {
	
	private static final Long START_AT = new Long(2);

	HashMap<String, Long> nameMap = new HashMap<String, Long>();
	NetworkPlan           plan;

	/**
	 * Records the highest trailing number already used for each base, e.g. "Node3" and "Node7"
	 * give Node -> 7.
	 */
	public NameMaker( NetworkPlan plan ) {
		this.plan = plan;

		int itemCount = plan.getItemCount();
		for ( int i = 0; i < itemCount; i++ ) {

			// get name of item
			String name = plan.getItem( i ).getName();
			
			// ignore names that have length of zero
			if ( name.length() == 0 )
				continue;

			// retrieve base of name
			String base = getBaseName( name );
			
			// record highest index per base name
			if ( ( base.length() > 0 ) &&
				 ( base.length() < name.length() ) ) {
				Long number = getNumber( name );
				Long base_index = nameMap.get( base );
				if ( base_index == null ) {
					nameMap.put( base, number );
				} else if ( number.longValue() > (base_index).longValue() ) {
					nameMap.put( base, number );
				}
			}
		}
	}

	/**
	 * Names that are empty, purely numeric, or already unique are returned as is. Otherwise the
	 * next number for the base is used, e.g. Node -> 7 turns "Node" into "Node8".
	 */
	public String createUniqueName( String name, int maxLength ) {
		if ( name.length() == 0 ) {
			return name;
		}

		String base = getBaseName( name );
		if ( base.length() == 0 ) {
			return name;
		}

		Long number = getNumber( name );
		if ( plan.isItemNameUnique( name ) ) {
			// record add, keeping the highest index per base name
			Long recorded = nameMap.get( base );
			if ( ( recorded == null ) || ( number.longValue() > recorded.longValue() ) ) {
				nameMap.put( base, number );
			}

			// nothing to change
			return name;
		}

		// update
		String newName = "";
		Long base_index = nameMap.get( base );
		if ( base_index != null ) {
			base_index = new Long( base_index.longValue() + 1 );
			nameMap.put( base, base_index );
			newName = base + base_index;
		} else {
			// A base not seen before uses the name's own number, or 2 when there is none, so
			// "Router" becomes "Router2".
			nameMap.put( base, number );
			newName = base + number;
		}

		// When the new name is too long, the original name is returned, even though it isn't
		// unique.
		if ( newName.length() > maxLength ) {
			// problem with mapping name (too long); so simply return old name
			return name;
		} else {
			return newName;
		}
	}

	protected String getBaseName( String name ) {
		String base = "";
		for ( int i = name.length() - 1; i >= 0; i-- ) {
			// base ends at the last non-digit; purely numeric names have no base
			char c = name.charAt( i );
			if ( !Character.isDigit( c ) ) {
				base = name.substring( 0, i + 1 );
				break;
			}
		}

		return base;
	}

	/**
	 * Returns START_AT when there are no trailing digits or they overflow a Long.
	 */
	protected Long getNumber( String name ) {
		// separate base name and number
		String base = getBaseName( name );

		Long number = START_AT;

		// only parse when there is a trailing number
		if ( ( base.length() > 0 ) &&
			 ( base.length() < name.length() ) ) {
			try {
				number = Long.valueOf( name.substring( base.length() ) );
			} catch ( Exception e ) {
				// keep the default start number
			}
		}

		return number;
	}
}
