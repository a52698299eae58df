/*
 * Empty class; Schichttag keeps its instances in a Vector.
 */
package com.nortavik.data;

public class Termin 
{
}
