/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package com.tornerex.u00839.dto.store;

public class PrdData {
}
