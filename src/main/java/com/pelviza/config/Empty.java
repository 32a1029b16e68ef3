/*
 * Declares an empty public class with no members.
 */
package com.pelviza.config;

public class Empty 
{
}
