/*
 * JUnit placeholder: prints a rounded number and asserts a constant equality.
 */
package com.syroro.pitpal.tests;

import org.junit.Assert;
import org.junit.Test;

public class SampleTest {

	@Test
	public void testBed() {
		double celsTemp = 22.5;
		System.out.println(""+Math.round(celsTemp));
		Assert.assertEquals(1, 1);
	}

}
