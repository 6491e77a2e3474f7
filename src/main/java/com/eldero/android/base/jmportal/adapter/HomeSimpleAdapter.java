/*
 * Declares an empty adapter class with no fields or methods.
 */
package com.eldero.android.base.jmportal.adapter;

public class HomeSimpleAdapter
{
}
