/*
 * Stand-in for SAP JCo 2, which no registry serves (see README, "Stand-ins"): compiled with the
 * project, kept out of the jar. It plays the SAP system from a description file.
 */
package com.sap.mw.jco;

/**
 * Describes one function module of the stand-in system.
 */
public interface IFunctionTemplate {
	public JCO.Function getFunction();
}
