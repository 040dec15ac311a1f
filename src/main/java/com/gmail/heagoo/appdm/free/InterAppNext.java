/*
 * Empty class with no fields or methods.
 */
package com.gmail.heagoo.appdm.free;

public class InterAppNext {

}
