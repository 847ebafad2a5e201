/*
 * Overloaded assertions for the self-tests: each throws a plain Exception naming the assertion
 * with expected and actual values when they differ, and returns silently otherwise.
 */
package com.pelvavik.utils;

public class SelfTest {
	public static void assertEquals(String assertName, boolean actualValue, boolean expectedValue) throws Exception{
		if (actualValue != expectedValue) throw new Exception(assertName + " failed. " + "Expected: " + expectedValue + ", but Actual is " + actualValue);
	}

	public static void assertEquals(String assertName, int actualValue, int expectedValue) throws Exception{
		if (actualValue != expectedValue) throw new Exception(assertName + " failed. " + "Expected: " + expectedValue + ", but Actual is " + actualValue);
	}
	
	public static void assertEquals(String assertName, String actualValue, String expectedValue) throws Exception{
		// equals is called on actualValue, so a null actual throws NullPointerException instead of
		// the assertion message.
		if (!actualValue.equals(expectedValue)) throw new Exception(assertName + " failed. " + "Expected: " + expectedValue + ", but Actual is " + actualValue);
	}

	public static void assertEquals(String assertName, double actualValue, double expectedValue) throws Exception{
		// Doubles match within an absolute 0.001, letting float-rounded values such as 52.15f
		// equal 52.15.
		if (Math.abs(actualValue - expectedValue) > 0.001) throw new Exception(assertName + " failed. " + "Expected: " + expectedValue + ", but Actual is " + actualValue);
	}
	
}
