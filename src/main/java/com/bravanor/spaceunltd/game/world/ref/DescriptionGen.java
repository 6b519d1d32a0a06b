/*
 * Builds planet flavour text and invented names. genDescription fills a fixed sentence template
 * with phrases chosen by planet id, so an id always gives the same text. genNextName draws from a
 * per-instance Random seeded with a constant, so every new instance yields the same sequence of
 * names.
 */
package com.bravanor.spaceunltd.game.world.ref;

import java.util.Random;

public class DescriptionGen {
	private static final String[] entitys = new String[] {
		"planet", "world"
	};
	
	private static final String[] posattrs = new String[] {
		"vibrant nightlife", "lush vegitation", "vast rain forests",
		"fabulous cuisine",	"great dense forests", "wonderful pink seas",
		"a beautiful sunset", "punctual public transport"
	};
	
	private static final String[] negattrs = new String[] {
		"no one of note has come from here", "suffers unpredictable earthquakes", 
		"is ravaged by fire", "is altogther too hot", "has deadly wildlife",
		"is a bit boring", "is decidedly too cold", "can be a dull place",
		"is battered by high winds"
	};
	
	private static final String[] popreacts = new String[] {
		"adore", "have an eccentric love for", "love", "really like", "like",
		"are fans of", "are totally ambivalent to",
		"don't like", "dislike", "hate", "really hate", "can not stand"
	};
	
	private static final String[] popthings = new String[] {
		"space trading games",
		"zero-g football",
		"musicals",
		"sushi",
		"tourists",
		"romantic comedy",
		"fruit",
		"stationary",
		"cats",
		"dogs",
		"high fashion",
		"fast cars",
		"long walks",
		"lazy Sundays",
		"rock and roll",
		"sea shanties",
		"drinking games",
		"romance",
		"all sports",
		"the colour yellow",
		"black coffee"
	};
	
	private static final String TEMPLATE = "#PNAME is a #ENTITY with #POSATTR, but #NEGATTR. #POPNAME #POPREACT #POPTHING.";
	
	private static final long NAME_SEED = 11073;
	
	private static final char[] NAME_PAIRS = "..lexegezacebisousesarmaindirea.eratenberalavetiedorquanteisrion".toCharArray();
	
	/**
	 * Each list is indexed by (planetId - 1) modulo its length, so planet id 1 takes the first
	 * entry of every list. Example: planetId 10 gives index 9, which selects "world", "lush
	 * vegitation", the first negative phrase, "hate" and "dogs".
	 */
	public static String genDescription(final int planetId, final String planetName) {
		final int pId = planetId-1; 
		
		final String popname = planetName + "ians";
		final String entity = entitys[pId % entitys.length];
		final String posattr = posattrs[pId % posattrs.length];
		final String negattr = negattrs[pId % negattrs.length];
		final String popreact = popreacts[pId % popreacts.length];
		final String popthing = popthings[pId % popthings.length];
		
		return TEMPLATE.replace("#PNAME", planetName).replace("#ENTITY", entity)
		.replace("#POSATTR", posattr).replace("#NEGATTR", negattr).replace("#POPNAME", popname)
		.replace("#POPREACT", popreact).replace("#POPTHING", popthing);
	}
	
	private Random name_rnd = new Random(NAME_SEED);
	
	public String genNextName() {
		final long seed = name_rnd.nextLong();
		
		// One random long is cut into three 16-bit words (bits 32-47, 16-31 and 0-15). Bit 6 of
		// the first word picks four character pairs instead of three.
		int w0 = (int) (seed >> 32) & 0xffff;
		int w1 = (int) (seed >> 16) & 0xffff;
		int w2 = (int) (seed >> 0) & 0xffff;
		
		final int lc;
		if ( (w0 & 0x40) != 0 ) {
			lc = 4;
		} else {
			lc = 3;
		}
		
		String name = "";
		for (int i=lc; i>0; i-- ) {
	
			// Bits 8-12 of w2 give 0..31, which is doubled into an even index into the
			// 64-character table, so each step appends one two-character entry. For example, w2 =
			// 0x1A00 reads characters 52 and 53. The words then shift along, with the new word
			// being their 16-bit sum.
			int ix = ((w2 >> 8) & 0x1f) * 2;
			name += NAME_PAIRS[ix];
			name += NAME_PAIRS[ix+1];
			
			int w3 = ( w0 + w1 + w2 ) & 0xffff;
			w0 = w1;
			w1 = w2;
			w2 = w3;
		}
		// Dots are removed before the first letter is capitalised, so some entries add fewer than
		// two letters.
		name = name.replaceAll("\\.", "");
		return name.substring(0,1).toUpperCase() + name.substring(1);
	}

}
