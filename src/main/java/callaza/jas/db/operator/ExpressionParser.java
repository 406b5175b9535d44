/*
 * Turns an expression string into a tree of Operator nodes in one left-to-right pass. parse reads
 * tokens through getToken, which splits on whitespace and single-character symbols. parse joins
 * two-character operators by peeking one token ahead and rewinding currentPos, and builds quoted
 * strings and bracketed groups itself, the groups by running a fresh parser on the inner text.
 * Each new node is attached to currentOperator, the node still open for input, and binary
 * operators are placed by comparing levels, with climb walking up parent links when the new one
 * binds no tighter. The root is kept for getOperator, and currentPos, strVal and operandExpected
 * are shared by all the reading methods.
 */
package callaza.jas.db.operator;

import callaza.jas.type.JasNumber;
import callaza.jas.type.iType;

public class ExpressionParser {
    /**
     * Index of the next unread character in strVal; both getToken methods advance it, and parse
     * saves and restores it to look one token ahead.
     */
    private int currentPos = 0;
    private int beforePos = -1;
    /**
     * Set by parse before each token: false right after an operand of CONSTANT type, and only when
     * true does getToken read a minus directly followed by digits or dots as one negative number.
     */
    private boolean operandExpected = true;
    /**
     * Root of the tree from the last successful parse; null until then, and left unchanged when
     * parse throws.
     */
    private Operator oper = null;
    /**
     * Text being tokenized; parse sets it, and getToken needs it set first, since with null its
     * length call throws NullPointerException.
     */
    private String strVal = null;

    public ExpressionParser() {
    }

    /**
     * Returns the top operator of the last parsed expression.
     */
    public Operator getOperator() {
        return this.oper;
    }

    /**
     * Checks whether the string contains an operator symbol or an AND / OR / NOT keyword.
     */
    public boolean hasToken(String val) {
        if (val == null)
            return false;

        boolean ret = false;
        for (int pos = 0; val != null && pos < val.length(); pos ++) {
            char ch = val.charAt(pos);
            switch (ch) {
                case '<':                   
                case '>':
                case '&': 
                case '|': 
                case '!': 
                case '=': 
                case '$': 
                case '%':
                case '+':
                case '-': 
                case '*':
                case '/':
                case '"':
                case ',':
                    ret = true;
                    break;
                default:
            }
        }
        // The keyword checks need a space on both sides, so "a and b" counts but "NOT a" does not;
        // parentheses, single quotes and '?' are not in the symbol list, so "(a)" gives false.
        if (ret == false) {
            ret = (val.toUpperCase().indexOf(" AND ") >= 0);
        }
        if (ret == false) {
            ret = (val.toUpperCase().indexOf(" OR ") >= 0);
        }
        if (ret == false) {
            ret = (val.toUpperCase().indexOf(" NOT ") >= 0);
        }

        return ret;
    }

    /**
     * Reads the next token of the expression.
     */
    public String getToken() {
        StringBuffer strToken = new StringBuffer();
        
        // Whitespace ends a word and is skipped before one, and each symbol below comes back as a
        // one-character token, so "a>=10" yields "a", ">", "=", "10" and then "" at the end.
        while (this.currentPos < this.strVal.length()) {
            char ch = this.strVal.charAt(this.currentPos);
            switch (ch) {
                case '\t':
                case '\r':
                case '\n':
                case ' ':
                    // Leading whitespace is consumed without starting a token.
                    if (strToken.length() == 0) {
                        this.beforePos = this.currentPos + 1;
                        this.currentPos ++;
                        continue;
                    }
                    return strToken.toString();
                case '-':
                    // minus sign where an operand is expected: try to read a number
                    if (strToken.length() == 0) {
                        // With an operand expected, "-2.5" is read digit by digit and comes back
                        // as one token; after an operand, or with no digit or dot next, the minus
                        // falls through and is returned alone like the symbols below.
                        while (this.operandExpected && this.currentPos + 1 < this.strVal.length()) {
                            char next = this.strVal.charAt(this.currentPos + 1);
                            if (('0' <= next && next <= '9') || (next == '.')) {
                                strToken.append(next);
                                this.currentPos ++;
                            } else {
                                break;
                            }
                        }
                        if (strToken.length() > 0) {
                            strToken.insert(0, ch);
                            this.currentPos ++;
                            // Reading goes on after the digits, so letters right after them, as in
                            // "-2x", join the same token.
                            continue;
                        }
                    }
                case '\'':
                case '(':
                case ')':
                case '{':
                case '}':
                case '!': 
                case '$': 
                case '%':
                case '*':
                case '/':
                case '+':
                case ',':
                case '&': 
                case '|': 
                case '<':
                case '>':
                case '=':
                    // A symbol ends a pending word without being consumed, so the next call
                    // returns it.
                    if (strToken.length() == 0) {
                        this.currentPos ++;
                        return String.valueOf(ch);
                    }
                    return strToken.toString();
                default:
                    // Letters, digits, dots, '?', ':' and double quotes all build up the word.
                    strToken.append(ch);
            }
            this.currentPos ++;
        }

        // At the end of the text the pending word is returned, or "" when nothing is left.
        return strToken.toString();
    }

    /**
     * Reads tokens up to the target token and returns them joined.
     */
    private String getToken(String targetToken, boolean bIncludeTarget) {
        // Takes the raw text, spaces kept, up to the target or the end of input and moves past the
        // target. When bIncludeTarget is false, the target is left out.
        int endPos = this.strVal.indexOf(targetToken, this.currentPos);
        if (endPos < 0)
            endPos = this.strVal.length();
        String strToken = this.strVal.substring(this.currentPos, endPos);
        // With the target missing, endPos is the length and min keeps currentPos there; for the
        // text "'ab' x" at position 1 with target "'", the result is "ab" and currentPos moves to
        // 4.
        this.currentPos = Math.min(endPos + targetToken.length(), this.strVal.length());
        // The target is appended only when it was actually found.
        return (bIncludeTarget && endPos < this.strVal.length() ? strToken + targetToken : strToken);
    }

    /**
     * Creates the operator for the given token, or null if it is no operator.
     */
    private Operator isOperator(String val) {
        Operator ret = null;

        // The checks run in this order and the first match wins, so "!" always becomes a
        // UnaryOperator; null sends parse on to the number and variable checks.
        if (UnaryOperator.isOperator(val))
            ret = new UnaryOperator(val);
        else if (LogicalOperator.isOperator(val))
            ret = new LogicalOperator(val);
        else if (CompareOperator.isOperator(val))
            ret = new CompareOperator(val);
        else if (ArithmaticOperator.isOperator(val))
            ret = new ArithmaticOperator(val);
        else if (ConstantOperator.isOperator(val))
            ret = new ConstantOperator(val);

        return ret;
    }

    /**
     * Builds the tree left to right: each token becomes a node, and currentOperator is the node
     * still open for input, that is, the last unary or binary operator, or the first token. The
     * result is read with getOperator; any error throws OperatorParseException with the text read
     * so far.
     */
    public void parse(String val) throws OperatorParseException {
        this.strVal = val;

        Operator operator = null;
        Operator currentOperator = null;

        // Resetting the position lets one instance parse again; oper is only replaced at the very
        // end.
        this.currentPos = 0;

        String token = null;
        while (true) 
        {
            this.beforePos = this.currentPos;
            // After an operand of CONSTANT type, as in "a-1", the minus comes back alone; after
            // "*", as in "a*-1", "-1" is read as one number.
            this.operandExpected = (operator == null || operator.getType() != iOperator.CONSTANT);
            token = this.getToken();
            // getToken never returns null; "" means the input is used up.
            if (token == null || token.length() == 0)
                break;

            // join two-character operators (<=, >=, !=, ==, &&, ||)
            if (token.equals("<") || token.equals(">") || token.equals("!") || token.equals("="))
            {
                // Peeks one token ahead and rewinds currentPos when it does not complete the
                // operator; since getToken skips whitespace, "< =" also becomes "<=".
                int tmpPos = this.currentPos;
                String nextToken = this.getToken();
                if (nextToken.equals("="))
                {
                    token += nextToken;
                }
                else
                {
                    this.currentPos = tmpPos;
                }
            }
            else if (token.equals("&"))
            {
                // Same peek for "&&"; a lone "&" is kept, and LogicalOperator reads it as AND.
                int tmpPos = this.currentPos;
                String nextToken = this.getToken();
                if (nextToken.equals("&"))
                {
                    token += nextToken;
                }
                else
                {
                    this.currentPos = tmpPos;
                }
            }
            else if (token.equals("|"))
            {
                // A lone "|" is kept, and LogicalOperator reads it as OR.
                int tmpPos = this.currentPos;
                String nextToken = this.getToken();
                if (nextToken.equals("|"))
                {
                    token += nextToken;
                }
                else
                {
                    this.currentPos = tmpPos;
                }
            }
            
            // quoted string constant
            if (token.equals("'"))
            {
                // getToken stops right after the closing quote, so the character before currentPos
                // must be a quote; with nothing consumed or no quote there, the string counts as
                // unclosed, while "''" passes as an empty string.
                int tmpPos = this.currentPos;
                String strNext = this.getToken("'", false);
                if (this.currentPos == tmpPos || this.strVal.charAt(this.currentPos - 1) != '\'')
                {
                    throw new OperatorParseException("Invalid string(close quotation mark) : " + token + " : pos : " + this.strVal.substring(0, tmpPos));
                }
                // The raw text between the quotes, spaces kept, is both name and value, typed
                // STRING.
                operator = new ConstantOperator();
                operator.setName(strNext);
                ((ConstantOperator) operator).setValue(strNext);
                operator.setDataType(iType.STRING);
            }
            // parenthesized sub-expression
            else if (token.equals("("))
            {
                int tmpPos = this.currentPos;
                boolean bFound = false;
                // depthCount counts open parentheses; the scan ends at the matching ")".
                short depthCount = 1;
                while (bFound == false) {
                    String strTemp = this.getToken();
                    // End of input before the match leaves bFound false.
                    if (strTemp.length() == 0)
                        break;
                    if (strTemp.equals(")")) {
                        depthCount --;
                        if (depthCount == 0)
                            bFound = true;
                    } else if (strTemp.equals("(")) 
                    {
                        depthCount ++;
                    } else if (strTemp.equals("'"))
                    {
                        // Quoted text is skipped whole, so parentheses inside quotes do not count.
                        this.getToken("'", false);
                    }
                }
                if (bFound == false) // Parenthesis is left open.!
                {
                    throw new OperatorParseException("right parenthesis not found : " + token + " : pos : " + this.strVal.substring(0, tmpPos));
                }
                else 
                {
                    // currentPos is just past the matching ")", so this is the text between the
                    // brackets: in "(1+2)*3" tmpPos is 1, currentPos 5 and the inner text "1+2".
                    String strNext = this.strVal.substring(tmpPos, tmpPos + this.currentPos - tmpPos - 1);
                    this.beforePos = this.currentPos;
                    ExpressionParser parser = new ExpressionParser();
                    // Errors from the nested parse pass straight up, and "()" throws because its
                    // inner text is empty.
                    parser.parse(strNext);

                    ParenthesisOperator parenthesisOperator = new ParenthesisOperator();
                    // The group takes the data type of the inner root.
                    parenthesisOperator.setDataType(parser.getOperator().getDataType());
                    parenthesisOperator.setOperator(parser.getOperator());
                    operator = parenthesisOperator;
                }
            }
            // operator, number or variable
            else
            {
                // A token that is no operator becomes a number constant when JasNumber accepts it,
                // otherwise a variable named by the token.
                if ((operator = isOperator(token)) == null)
                {
                    if (JasNumber.isNumber(token))
                    {
                        operator = new ConstantOperator(token);
                    }
                    else
                    {
                        operator = new VariableOperator(token);
                    }
                }
            }

            if (operator == null)
            {
                throw new OperatorParseException("Unknown string : " + token + " : pos : " + this.strVal.substring(0, this.currentPos));
            }

            // the first operator must not need a left operand
            if (currentOperator == null)
            {
                boolean bError = false;
                // An expression may start with a unary operator or an operand but not a binary or
                // ternary one, so "* 3" or "AND a" is rejected.
                if (operator.getType() == iOperator.BINARY)
                {
                    bError = true;
                }
                else if (operator.getType() == iOperator.TENARY)
                {
                    bError = true;
                }
                if (bError)
                {
                    throw new OperatorParseException("There is no operand before : " + token + " : pos : " + this.strVal.substring(0, this.currentPos));
                }

                currentOperator = operator;
                continue;
            }

            // The open node decides where the new node goes: under a unary, at or beside the right
            // side of a binary, or above the first operand; when the open node is ternary, any
            // further token fails.
            int currentType = currentOperator.getType();
            int newType = operator.getType();
            if (currentType == iOperator.UNARY)
            {
                UnaryOperator currentUnary = (UnaryOperator) currentOperator;
                if (newType == iOperator.CONSTANT)
                {
                    // A unary operator takes one operand, so "NOT a b" fails here.
                    if (currentUnary.getOperator() != null)
                    {
                        throw new OperatorParseException("There is no operator before : " + token + " : pos : " + strVal.substring(0, this.currentPos));
                    }
                    currentUnary.setOperator(operator);
                }
                else if (newType == iOperator.UNARY)
                {
                    // Two unary operators in a row, as in "NOT NOT a" or "!!a", are rejected.
                    throw new OperatorParseException("There is double operator : " + token + " : pos : " + strVal.substring(0, this.currentPos));
                }
                else if (newType == iOperator.BINARY)
                {
                    // The unary node, with its operand, goes below the new binary operator,
                    // climbing past parents that bind at least as tightly.
                    climb(currentOperator, (BinaryOperator) operator);
                    currentOperator = operator;
                }
                else if (newType == iOperator.TENARY)
                {
                    TenaryOperator newTenary = (TenaryOperator) operator;
                    newTenary.setLeft(currentOperator);
                    currentOperator = operator;
                }
            } // if (currentType == iOperator.UNARY)
            else if (currentType == iOperator.BINARY)
            {
                BinaryOperator currentBinary = (BinaryOperator) currentOperator;
                if (newType == iOperator.CONSTANT)
                {
                    // A filled right side means two operands in a row, as in "1 + 2 3".
                    if (currentBinary.hasRight())
                    {
                        throw new OperatorParseException("There is no operator before : " + token + " : pos : " + strVal.substring(0, this.currentPos));
                    }
                    currentBinary.setRight(operator);
                }
                else if (newType == iOperator.UNARY)
                {
                    if (currentBinary.hasRight())
                    {
                        throw new OperatorParseException("There is no operator before : " + token + " : pos : " + strVal.substring(0, this.currentPos));
                    }
                    // The unary becomes the right side and then the open node, so in "a AND NOT b"
                    // the b goes under NOT.
                    currentBinary.setRight(operator);
                    currentOperator = operator;
                }
                else if (newType == iOperator.BINARY)
                {
                    BinaryOperator newBinary = (BinaryOperator) operator;
                    int currentLevel = currentBinary.getLevel();
                    int newLevel = newBinary.getLevel();

                    // Equal levels take this climbing branch too, so "1-2-3" groups as (1-2)-3.
                    if (currentLevel >= newLevel)
                    {
                        // A binary operator right after another with no operand between, as in "1
                        // + * 2", is rejected.
                        if (currentBinary.hasRight() == false)
                        {
                            throw new OperatorParseException("There is double operator : " + token + " : pos : " + strVal.substring(0, this.currentPos));
                        }

                        // In "1+2*3-4", at "-" the climb goes from "*" to "+" (level -41 >= -41), so
                        // "-" takes "1+2*3" as left.
                        climb(currentOperator, newBinary);
                        currentOperator = newBinary;
                    } else 
                    {
                        if (currentBinary.hasRight() == false)
                        {
                            throw new OperatorParseException("There is double operator : " + token + " : pos : " + strVal.substring(0, this.currentPos));
                        }

                        // higher precedence: e.g. in 1+2*3 the 2*3 becomes the right side of +
                        newBinary.setLeft(currentBinary.getRight());
                        currentBinary.setRight(newBinary);
                        currentOperator = newBinary;
                    }
                }
            } // if (currentType == iOperator.BINARY)
            else if (currentType == iOperator.CONSTANT)
            {
                // The open node is an operand only when it was the first token, since later
                // operands never become current; so it has no parent and simply becomes the left
                // side, while another operand or a unary, as in "a NOT b", is an error.
                if (newType == iOperator.CONSTANT)
                    throw new OperatorParseException("There is no operator before : " + token + " : pos : " + this.strVal.substring(0, this.currentPos));
                else if (newType == iOperator.UNARY)
                    throw new OperatorParseException("There is no operator before : " + token + " : pos : " + this.strVal.substring(0, this.currentPos));
                else if (newType == iOperator.BINARY)
                {
                    BinaryOperator newBinary = (BinaryOperator) operator;
                    newBinary.setLeft(currentOperator);
                    currentOperator = operator;                 
                }
                else if (newType == iOperator.TENARY)
                {
                    TenaryOperator newTenary = (TenaryOperator) operator;
                    newTenary.setLeft(currentOperator);
                    currentOperator = operator;                 
                }
            } // if (currentType == iOperator.CONSTANT)
            else 
                throw new OperatorParseException("There is invalid operator : " + token + " : pos : " + this.strVal.substring(0, this.currentPos));
        }

        // Empty or whitespace-only input leaves no node.
        if (currentOperator == null)
            throw new OperatorParseException("There is no expression : pos : " + this.strVal);
        // A trailing operator with nothing after it, as in "1 +" or "NOT", is an error.
        if ((currentOperator.getType() == iOperator.BINARY && ((BinaryOperator) currentOperator).hasRight() == false)
            || (currentOperator.getType() == iOperator.UNARY && ((UnaryOperator) currentOperator).getOperator() == null))
            throw new OperatorParseException("There is no operand at end : pos : " + this.strVal);

        // currentOperator is the last open node, deep in the tree; the root is reached through
        // parent links.
        this.oper = currentOperator.topParent();
    }

    /**
     * Climbs from node while its parent binds at least as tightly as the new binary operator, then
     * puts the new operator in that node's place with the node as its left side.
     */
    private void climb(Operator node, BinaryOperator newBinary) {
        // The >= makes the walk pass parents of the same level, giving left grouping; for "a = 1
        // AND b", "=" at -50 is not below AND at -70 and has no parent, so AND takes the whole
        // comparison as its left side.
        while (node.hasParent() && node.getParent().getLevel() >= newBinary.getLevel())
            node = node.getParent();
        Operator parentOperator = node.getParent();
        newBinary.setLeft(node);
        // With no parent left the new operator becomes the root; otherwise it takes the node's
        // place as the parent's right side.
        if (parentOperator != null)
            ((BinaryOperator) parentOperator).setRight(newBinary);
    }
}
