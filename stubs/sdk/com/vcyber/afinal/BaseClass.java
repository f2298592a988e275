/*
 * Stand-in for the vcyber helpers' BaseClass (served by no registry): a reply that fills itself
 * from the body VcyberAfinal hands to parser.
 */
package com.vcyber.afinal;

public abstract class BaseClass {
	public abstract Object getMsg();

	public abstract void parser(String src);
}
