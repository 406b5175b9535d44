/*
 * Renders templates made only of [IF] blocks, with no database, and compares the text toString
 * produces. Each block's upper-case letter marks the branch the expression is expected to choose.
 */
package callaza.jas.db.operator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.db.QueryHandler;

/** [IF,expr,{..},{..}] conditions of a query template, rendered as the SQL text. */
public class QueryConditionTest {
	@Test
	public void conditionsWithExpressions() {
		QueryHandler q = new QueryHandler(JasRuntimeProperties.createInstance(), "[IF, n > -1, {A}, {a}]"
				+ "[IF, n == 0 and m == 2, {B}, {b}][IF, !(n == 0), {c}, {C}][IF, name == 'a b', {D}, {d}]"
				+ "[IF, n == 1 && m + 1 > 2, {e}, {E}][IF, n == 1 && !x || x, {f}, {F}][IF, -2 + m == 0 && m-1 == 1, {G}, {g}]");
		// With n = 0 and m = 2: n > -1 picks A, !(n == 0) is false and picks C, n == 1 is false
		// and picks E, and -2 + 2 == 0 with 2 - 1 == 1 picks G. The expression using x, which is
		// never set, comes out false and picks F.
		q.replaceValue("n", 0);
		q.replaceValue("m", 2);
		q.replaceValue("name", "a b");
		assertEquals("ABCDEFG", q.toString());
	}

	@Test
	public void quotedParenthesisInAGroup() {
		QueryHandler q = new QueryHandler(JasRuntimeProperties.createInstance(), "[IF, (name == ')'), {A}, {a}]");
		// The ")" inside quotes must not close the parenthesised group, or the expression would
		// end early.
		q.replaceValue("name", ")");
		assertEquals("A", q.toString());
	}
}
