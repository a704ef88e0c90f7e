/*
 * Checks Tag and the Bitmask layout it decodes. One test prints a tag line and parses it back, and
 * another checks the names Tag.toString gives for bitmasks. A third uses reflection over Bitmask's
 * public final fields to show that every value lies in exactly one field mask and that the masks
 * together make up ALL_MASK. The last test checks the Bitmask conversions that relax or compare
 * tags.
 */
package renretra.corpus;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;

import renretra.util.Bitmask;

public class TagTest {

	@Test
	public void fileLineReadsBack() throws Exception {
		// The second case is a negative bitmask, like the EOS tags, and it round-trips along with
		// index 12 and frequency 5.
		for (long bitmask : new long[] { Bitmask.PREFIX_FUNCTION_CONJUNCTION | Bitmask.BASEFORM_POS_NOUN | Bitmask.SUFFIX_PERSON_3, -7L }) {
			Tag tag = new Tag(bitmask);
			tag.setIndex(12);
			tag.setFreq(5);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			tag.toFile(new PrintStream(bytes, true, "UTF-8"));
			// Tag's string constructor parses the line that toFile printed, with UTF-8 on both
			// sides.
			Tag back = new Tag(bytes.toString("UTF-8"));
			assertEquals(bitmask, back.getBitmask());
			assertEquals(12, back.getIndex());
			assertEquals(5, back.getFreq());
			assertEquals(tag, back);
		}
	}

	@Test
	public void toStringNamesFieldsAndIsEmptyForNothing() {
		long status = Bitmask.BASEFORM_STATUS_CONSTRUCT;
		// GenerateAnnConll prints "unspecified" when the status-only bitmask gives ""
		assertEquals("", Tag.toString(0 & Bitmask.BASEFORM_STATUS, true, true, false));
		assertEquals("construct", Tag.toString(status, true, true, false));
		long b = Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE | Bitmask.BASEFORM_POS_NOUN | Bitmask.BASEFORM_NUMBER_PLURAL | Bitmask.SUFFIX_FUNCTION_POSSESSIVE;
		// The one-argument form prints field=value pairs. With true, only the hyphenated value
		// names are printed.
		assertEquals("prefix=definite-article,pos=noun,number=plural,suffix-function=possessive", Tag.toString(b));
		assertEquals("prefix-definite-article,noun,plural,suffix-possessive", Tag.toString(b, true));
		// a whole field mask (TagCom's error map) prints the numbers of values without a name
		assertEquals("pos=31,number=7", Tag.toString(Bitmask.BASEFORM_POS | Bitmask.BASEFORM_NUMBER));
		// isPN holds for a proper-name POS with a prefix added. It fails when noun bits also sit
		// in the POS field.
		assertTrue(Tag.isPN(Bitmask.BASEFORM_POS_PROPERNAME | Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE));
		assertFalse(Tag.isPN(Bitmask.BASEFORM_POS_PROPERNAME | Bitmask.BASEFORM_POS_NOUN));
		// getBaseformBitmask drops the prefix and suffix bits. Without the number field, only the
		// noun POS remains.
		assertEquals(Bitmask.BASEFORM_POS_NOUN, new Tag(b).getBaseformBitmask() & ~Bitmask.BASEFORM_NUMBER);
	}

	// each value lies inside exactly one field mask, the masks do not overlap, and no tag uses the sign bit
	@Test
	public void bitmaskLayoutKeepsFieldsApart() throws Exception {
		long[] fields = { Bitmask.BASEFORM_POS, Bitmask.TYPE_MASK, Bitmask.BASEFORM_GENDER, Bitmask.BASEFORM_NUMBER,
			Bitmask.BASEFORM_PERSON, Bitmask.BASEFORM_STATUS, Bitmask.BASEFORM_TENSE, Bitmask.BASEFORM_POLARITY,
			Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE, Bitmask.PREFIX_MASK, Bitmask.SUFFIX_FUNCTION, Bitmask.SUFFIX_GENDER,
			Bitmask.SUFFIX_NUMBER, Bitmask.SUFFIX_PERSON };
		long all = 0;
		for (long f : fields) {
			// Each mask must share no bit with the masks before it.
			assertEquals(0, all & f);
			all |= f;
		}
		assertEquals(Bitmask.ALL_MASK, all);
		// A positive union means no field uses the sign bit.
		assertTrue(all > 0);
		for (Field f : Bitmask.class.getFields()) {
			// Skips non-final fields and the masks themselves. Every remaining constant must be
			// nonzero and fit wholly inside one field, or inside stays 0.
			if (!Modifier.isFinal(f.getModifiers()) || f.getName().endsWith("MASK"))
				continue;
			long v = f.getLong(null);
			int inside = 0;
			for (long field : fields)
				if ((v & field) == v && v != 0)
					inside++;
			assertEquals(f.getName(), 1, inside);
		}
		// BASEFORM_MASK is everything except the prefix and suffix fields.
		assertEquals(Bitmask.BASEFORM_MASK, all & ~(Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE | Bitmask.PREFIX_MASK | Bitmask.SUFFIX_MASK));
		assertEquals(0, Bitmask.MODEL_MASK & Bitmask.TYPE_MASK);
	}

	@Test
	public void bitmaskRelaxations() {
		long at = Bitmask.BASEFORM_POS_AT_PREP | Bitmask.PREFIX_FUNCTION_CONJUNCTION;
		// The POS becomes preposition, and the conjunction prefix is kept.
		assertEquals(Bitmask.BASEFORM_POS_PREPOSITION | Bitmask.PREFIX_FUNCTION_CONJUNCTION, Bitmask.ATprep2Prep(at));
		long present = Bitmask.BASEFORM_POS_VERB | Bitmask.BASEFORM_TENSE_PRESENT | Bitmask.BASEFORM_GENDER_FEMININE;
		// A present-tense verb becomes a participle without the tense bit, and a past verb is
		// returned unchanged.
		assertEquals(Bitmask.BASEFORM_POS_PARTICIPLE | Bitmask.BASEFORM_GENDER_FEMININE, Bitmask.presentverb2participle(present));
		long past = Bitmask.BASEFORM_POS_VERB | Bitmask.BASEFORM_TENSE_PAST;
		assertEquals(past, Bitmask.presentverb2participle(past));
		// removeItem clears a whole field, here the tense.
		assertEquals(Bitmask.BASEFORM_POS_VERB, Bitmask.removeItem(past, Bitmask.BASEFORM_TENSE));
		assertTrue(Bitmask.compare(Bitmask.BASEFORM_POS_PRONOUN | Bitmask.BASEFORM_TYPE_PERSONAL, Bitmask.BASEFORM_POS_PRONOUN));
		assertFalse(Bitmask.compare(past, Bitmask.BASEFORM_POS_VERB));
	}
}
