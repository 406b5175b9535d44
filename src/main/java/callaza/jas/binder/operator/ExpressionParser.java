/*
 * Turns a formula string into a tree of Operator nodes and keeps its root for getOperator. parse
 * runs a loop in which getToken cuts the text into single symbols, words and signed numbers. parse
 * joins two-character operators by peeking one token ahead, reads quoted text whole, and hands
 * each parenthesized group to a fresh ExpressionParser. Every token becomes a node that is linked
 * to currentOperator, the last node placed, by its type and level; climb walks parent links to
 * keep precedence. The fields strVal, currentPos, beforePos and operandExpected are the cursor
 * state shared by these methods, and getToken needs strVal, which only parse sets.
 */
package callaza.jas.binder.operator;

import callaza.jas.type.JasNumber;
import callaza.jas.type.iType;

/**
 * <p>ExpressionParser Class</p>
 *
 *  Formula parser class
 */
public class ExpressionParser
{
    /**
     * Current position
     */
    private int currentPos = 0;
    
    /**
     * before position
     */
    private int beforePos = -1;
    
    /**
     * An operand is expected next, so a '-' before digits is read as a sign
     */
    private boolean operandExpected = true;
    
    /**
     * Top operator
     */
    private Operator oper = null;
    
    
    /**
     * Source string
     */
    private String strVal = null;
    
    
    /**
     * Return top operator
     * 
     * @return Top operator
     */
    public Operator getOperator()
    {
        // Holds the root found by topParent at the end of a successful parse; it is null until
        // then.
        return(oper);
    }
    
    /**
     * Has token or not
     *
     * @param val string value
     *
     * @return true : Has expression or not
     */
    public boolean hasToken(String val)
    {
        if (val == null)
            return(false);

        
        boolean ret = false;
        
        // ret only ever moves from false to true, so one matching character anywhere is enough;
        // parentheses and braces are not in this set.
        for (int pos = 0; val != null && pos < val.length(); pos++)
        {
            char ch = val.charAt(pos);
            
            switch (ch)
            {
                case '!'    :   //  Not
                case '+'    :   //  Plus
                case '-'    :   //  Minus
                case '*'    :   //  Multiplier
                case '/'    :   //  Divide
                case '%'    :   //  Modular
                case '>'    :   //  greater than
                case '<'    :   //  less than
                case '='    :   //  Equals
                // '$' and ',' count as tokens too, though they have no operator meaning noted
                // here.
                case '$'    :
                case ','    :
                case '|'    :   //  Logical Or
                case '&'    :   //  Logical And
                case '"'    :   //  Constant string
                    ret = true;
                    break;
            }   //  End Switch
        }   //  End For
        
        // The word checks need a space on both sides, case ignored: "a and b" gives true, while
        // "and b" and "aANDb" give false.
        if (ret == false)
            ret = (val.toUpperCase().indexOf(" AND ") >= 0);

        if (ret == false)
            ret = (val.toUpperCase().indexOf(" OR ") >= 0);
        
        if (ret == false)
            ret  = (val.toUpperCase().indexOf(" NOT ") >= 0);

        return(ret);
    }
    
    /**
     * Get a token string
     * 
     * @return Token string
     */
    public String getToken()
    {
        char             ch = 0;
        StringBuffer  strToken = new StringBuffer();

        
        while (currentPos < strVal.length())
        {
            ch = strVal.charAt(currentPos);
            
            
            switch (ch)
            {
                // Whitespace before a token is skipped and moves beforePos with the cursor;
                // whitespace after a token ends it and is left unread for the next call.
                case ' '    :   //  space
                case '\t'   :
                case '\r'   :
                case '\n'   :
                    if (strToken.length() == 0)
                        beforePos = ++currentPos;
                    else
                        return(strToken.toString());

                    break;
                case '+'    :   //  Plus sign
                case '*'    :   //  Multiplier sign
                case '/'    :   //  Divide sign
                case '%'    :   //  Modular sign
                case '<'    :   //  Less than sign
                case '>'    :   //  Greater sign
                case '!'    :   //  Not sign
                case '"'    :   //  Double quotation mark
                case '('    :   //  Left parenthesis
                case ')'    :   //  Right parenthesis
                case '{'    :   //  Left brace
                case '}'    :   //  Right brace
                case '$'    :
                case '|'    :   //  Logical Or
                case ','    :
                case '='    :   //  Equals
                case '&'    :   //  Logical And
                    // A symbol is its own one-character token. If a word is already being built,
                    // the word is returned first and the cursor stays on the symbol, so "a+b"
                    // gives "a", "+", "b".
                    if (strToken.length() == 0)
                    {
                        currentPos++;
                        
                        return (String.valueOf(ch));
                    }
                    else
                        return (strToken.toString());

                // Only where an operand is expected and digits or dots follow is the minus kept
                // with them. For "-12+3" the loop moves currentPos past "12", adds one for the
                // sign, and the next '+' ends the token "-12".
                case '-'    :   // NEGATIVE SIGN, read only where an operand is expected
                    if (strToken.length() == 0)
                    {
                        int tempPos = currentPos + 1;
    
                        while (operandExpected && tempPos < strVal.length())
                        {
                            char chNext = strVal.charAt(tempPos);
                            
                            if ('0' <= chNext && chNext <= '9' || chNext == '.')
                            {
                                strToken.append(chNext);
                            }
                            else
                                break;
                            
                            tempPos++;
                            currentPos++;
                        }
                        
                        // After the digits, break keeps the outer loop going, so letters right
                        // after them join the token: "-3x" comes back as one token.
                        if (strToken.length() > 0)
                        {
                            strToken.insert(0, ch);

                            currentPos++;
                        }
                        else
                        {
                            // With no digits after it, or when an operator is expected, the minus
                            // is returned alone as a binary operator token.
                            currentPos++;

                            return (String.valueOf(ch));
                        }
                    }
                    else
                        return (strToken.toString());
                    
                    break;
                default     :   //  token character.
                    strToken.append(ch);

                    currentPos++;

                    break;
            }
        }
        
        // At the end of input this is the word gathered so far, or an empty string once only
        // whitespace is left; parse stops on the empty string.
        return(strToken.toString());
    }
    
    /**
     * Get tokens before given token.
     *
     * @param  targetToken        target token string
     * @param  bIncludeTarget     include target or not
     * @return                    token
     */
    private String getToken(String targetToken, boolean bIncludeTarget)
    {
        // Takes the raw text, spaces kept, up to targetToken or the end of input and moves past the
        // target. With bIncludeTarget false the target is consumed but not appended.
        int endPos = strVal.indexOf(targetToken, currentPos);
        if (endPos < 0)
            endPos = strVal.length();
        String strToken = strVal.substring(currentPos, endPos);
        // When the target is missing, the cursor stops at the end of the text rather than past it.
        currentPos = Math.min(endPos + targetToken.length(), strVal.length());
        
        // The target is added back only when it was really found before the end.
        return(bIncludeTarget && endPos < strVal.length() ? strToken + targetToken : strToken);
    }
    
    
   /**
     * Get given string is operator or not and return operator object if given string is operator type
     * 
     * @param  val      given string
     * @return Operator
     */
    private Operator isOperator(String val)
    {
        Operator ret = null;
        
        // The checks run in this order and the first match wins; null means the token is no
        // operator, and parse then decides between a number and a variable.
        if (UnaryOperator.isOperator(val) == true)
        {
            ret = new UnaryOperator(val);
        }
        else if (LogicalOperator.isOperator(val) == true)
        {
            ret = new LogicalOperator(val);
        }
        else if (CompareOperator.isOperator(val) == true)
        {
            ret = new CompareOperator(val);
        }
        else if (ArithmaticOperator.isOperator(val) == true)
        {
            ret = new ArithmaticOperator(val);
        }
        else if (ConstantOperator.isOperator(val) == true)
        {
            // ConstantOperator.isOperator accepts only "true" and "false", so these become boolean
            // constants here.
            ret = new ConstantOperator(val);
        }
        
        
        return(ret);
    }
    
    
    /**
     * Parsing formula
     * 
     * @param  val         formula string
     * @throws OperatorParseException  OperatorParseException
     */
    public void parse(String val) throws OperatorParseException
    {
        // currentPos is reset below, so one parser can parse several strings one after another.
        strVal = val;
        
        Operator operator = null;
        Operator currentOperator = null;
        
        this.currentPos = 0;
        
        String token = null;
        
        
        while (true)
        {
            this.beforePos = this.currentPos;
            // Only a node of type CONSTANT placed just before turns the sign reading off: in "3-2"
            // the minus is an operator, while in "3*-2" the text "-2" is read as one number.
            operandExpected = (operator == null || operator.getType() != iOperator.CONSTANT);
            token = getToken();
            
            if (token == null || token.length() == 0)
                break;
            
            
            // A peek joins a following "=" into "<=", ">=", "!=" or "=="; spaces between are
            // skipped by getToken, so "< =" also becomes "<=". Without a match the cursor is set
            // back, undoing the peek.
            if (token.equals("<") || token.equals(">") || token.equals("!") || token.equals("="))
            {
                int tmpPos = this.currentPos;
                
                String nextToken = getToken();
                
                if (nextToken.equals("="))
                    token += nextToken;
                else
                    this.currentPos = tmpPos;
            }
            else if (token.equals("&"))
            {
                // Two ampersands make "&&"; a lone "&" is passed on unchanged.
                int tmpPos = this.currentPos;
                
                String nextToken = getToken();
                
                if (nextToken.equals("&"))
                    token += nextToken;
                else
                    this.currentPos = tmpPos;
            }
            else if (token.equals("|"))
            {
                // Two bars make "||"; a lone "|" is passed on unchanged.
                int tmpPos = this.currentPos;
                
                String nextToken = getToken();

                if (nextToken.equals("|"))
                    token += nextToken;
                else
                    this.currentPos = tmpPos;
            }
            
            if (token.equals("\""))
            {
                int tempPos = this.currentPos;
                
                String strNext = getToken("\"", false);
                
                // The character just before currentPos must be the closing quote; input such as
                // "abc with no closing mark ends on 'c' and throws, and so does a lone " at the end.
                if (this.currentPos == tempPos || strVal.charAt(this.currentPos - 1) != '\"')
                    throw new OperatorParseException ("Invalid string(close quotation mark) : " + token + " : pos : " + strVal.substring(0, tempPos));
                
                // setValue may first set a boolean or number type from the text, such as "12" or
                // "true"; the STRING type set after it overrides that, so a quoted "12" stays the
                // string "12".
                operator = new ConstantOperator();
                operator.setName(strNext);
                ((ConstantOperator) operator).setValue(strNext);
                // string data type
                operator.setDataType(iType.STRING);
            }
            else if (token.equals("("))  // Parenthesis
            {
                int tempPos = this.currentPos;
                
                boolean bFound    = false;
                // depthCount starts at one for the "(" already read and reaches zero only at the
                // matching ")".
                short depthCount  = 1;
                
                while (bFound == false)
                {
                    String strTemp = getToken();
                    
                    // Running out of input ends the scan with bFound false, which throws below.
                    if (strTemp.length() == 0)
                        break;
                    
                    if (strTemp.equals(")"))                    
                    {
                        depthCount--;
                        
                        if (depthCount == 0)
                            bFound = true;
                    }
                    else if (strTemp.equals("("))
                    {
                        depthCount++;
                    }
                    else if (strTemp.equals("\""))
                    {
                        // Quoted text is skipped whole, so parentheses inside a string do not
                        // change the depth.
                        getToken("\"", false);
                    }
                }
                
                if (bFound == false)
                    throw new OperatorParseException ("right parenthesis not found : " + token + " : pos : " + strVal.substring(0, tempPos));
                
                // This is the text between the parentheses without the closing one: for "(1+2)*3",
                // tempPos is 1 and currentPos is 5, giving "1+2". An empty "()" makes the inner
                // parse throw.
                String strNext = strVal.substring(tempPos, tempPos + this.currentPos - tempPos - 1);
                
                this.beforePos = this.currentPos;
                
                // Parsing Parenthesis Variable
                ExpressionParser parser = new ExpressionParser();
                parser.parse(strNext);
                
                ParenthesisOperator parenthesisOperator = new ParenthesisOperator();
                // The group takes the data type of the inner root so it reports the type of its
                // contents.
                parenthesisOperator.setDataType(parser.getOperator().getDataType());
                parenthesisOperator.setOperator(parser.getOperator());

                operator = parenthesisOperator;
            }
            else if ((operator = isOperator(token)) == null)
            {
                // A token that is no operator and no number, such as a name, becomes a
                // VariableOperator.
                if (JasNumber.isNumber(token) == true)
                    operator = new ConstantOperator (token);
                else
                    operator = new VariableOperator (token);
            }
            
            if (operator == null)
                throw new OperatorParseException ("Unknown string : " + token + " : pos : " + strVal.substring(0, this.currentPos));
            
            if (currentOperator == null)
            {
                boolean bError = false;
                
                // The first node cannot be one that needs a left operand, so "*3" throws.
                if (operator.getType() == iOperator.BINARY ||
                    operator.getType() == iOperator.TENARY)
                        bError = true;
                
                if (bError == true)
                    throw new OperatorParseException ("There is no operand before : " + token + " : pos : " + strVal.substring(0, this.currentPos));
                else
                    currentOperator = operator;
            }
            else
            {
                int currentType = currentOperator.getType();
                int newType     = operator.getType();
                
                if (currentType == iOperator.UNARY)
                {
                    UnaryOperator currentUnary = (UnaryOperator) currentOperator;
                    
                    // A constant fills the empty operand of the unary; a second constant after it
                    // throws.
                    if (newType == iOperator.CONSTANT)
                    {
                        if (currentUnary.getOperator() == null)
                            currentUnary.setOperator(operator);
                        else
                            throw new OperatorParseException ("There is no operator before : " + token + " : pos : " + strVal.substring(0, this.currentPos));
                    }
                    else if (newType == iOperator.UNARY)
                    {
                        // Two unary operators in a row are refused, so "!!a" throws here.
                        throw new OperatorParseException ("There is double operator : " + token + " : pos : " + strVal.substring(0, this.currentPos));
                    }
                    else if (newType == iOperator.BINARY)
                    {
                        // A binary after a complete unary climbs above it, so the unary and its
                        // operand become the left side.
                        climb(currentOperator, (BinaryOperator) operator);
                        
                        currentOperator = operator;
                    }
                    else if (newType == iOperator.TENARY)
                    {
                        ((TenaryOperator) operator).setLeft(currentOperator);
                        
                        currentOperator = operator;
                    }
                }
                else if (currentType == iOperator.BINARY)
                {
                    BinaryOperator currentBinary = (BinaryOperator) currentOperator;
                    
                    if (newType == iOperator.CONSTANT)
                    {
                        // A constant fills the empty right side; a second one, as in "1+2 3",
                        // throws.
                        if (currentBinary.hasRight() == false)
                            currentBinary.setRight(operator);
                        else
                            throw new OperatorParseException ("There is no operator before : " + token + " : pos : " + strVal.substring(0, this.currentPos));
                    }
                    else if (newType == iOperator.UNARY)
                    {
                        if (currentBinary.hasRight() == false)
                        {
                            currentBinary.setRight(operator);
                            
                            // The unary becomes current so the next token becomes its operand.
                            currentOperator = operator;
                        }
                        else
                            throw new OperatorParseException ("There is no operator before : " + token + " : pos : " + strVal.substring(0, this.currentPos));
                    }
                    else if (newType == iOperator.BINARY)
                    {
                        BinaryOperator newBinary = (BinaryOperator) operator;
                        
                        int currentLevel = currentBinary.getLevel();
                        int newLevel = newBinary.getLevel();
                        
                        // Higher level binds tighter. When the current operator binds at least as
                        // tightly, the new one climbs above it; equal levels take this way, so
                        // "8-2+1" builds (8-2)+1.
                        if (currentLevel >= newLevel)
                        {
                            if (currentBinary.hasRight() == true)
                            {
                                climb(currentOperator, newBinary);
                                
                                currentOperator = newBinary;
                            }
                            else
                                throw new OperatorParseException ("There is double operator : " + token + " : pos : " + strVal.substring(0, this.currentPos));
                        }
                        else
                        {
                            // When the new operator binds tighter, it takes over the current right
                            // side as its left and becomes the right side, so if * has the higher
                            // level "1+2*3" builds 1+(2*3).
                            if (currentBinary.hasRight() == true)
                            {
                            	newBinary.setLeft(currentBinary.getRight());
                                currentBinary.setRight(newBinary);
                                
                                
                                currentOperator = newBinary;
                            }
                            else
                                throw new OperatorParseException ("There is double operator : " + token + " : pos : " + strVal.substring(0, this.currentPos));
                        }
                    }
                }
                else if (currentType == iOperator.CONSTANT)
                {
                    // A constant or unary right after a leading operand throws, as in "1 2".
                    if (newType == iOperator.CONSTANT || newType == iOperator.UNARY)
                    {
                        throw new OperatorParseException ("There is no operator before : " + token + " : pos : " + strVal.substring(0, this.currentPos));
                    }
                    else if (newType == iOperator.BINARY)
                    {
                        ((BinaryOperator) operator).setLeft(currentOperator);
                        
                        currentOperator = operator;
                    }
                    else if (newType == iOperator.TENARY)
                    {
                        ((TenaryOperator) operator).setLeft(currentOperator);
                        
                        currentOperator = operator;
                    }
                }
                else
                    throw new OperatorParseException ("There is invalid operator : " + token + " : pos : " + strVal.substring(0, this.currentPos));
            }
        }
        
        
        // Empty or all-whitespace input, or an operator left without its operand at the end,
        // throws OperatorParseException.
        if (currentOperator == null)
            throw new OperatorParseException ("There is no expression : pos : " + strVal);
        if ((currentOperator.getType() == iOperator.BINARY && ((BinaryOperator) currentOperator).hasRight() == false)
            || (currentOperator.getType() == iOperator.UNARY && ((UnaryOperator) currentOperator).getOperator() == null))
            throw new OperatorParseException ("There is no operand at end : pos : " + strVal);

        // The root is reached through the parent links from the last placed node.
        this.oper = currentOperator.topParent();
    }

    /**
     * Climbs from node while its parent binds at least as tightly as the new binary operator, then
     * puts the new operator in that node's place with the node as its left side.
     */
    private void climb(Operator node, BinaryOperator newBinary)
    {
        // For "8-2+1", node is "-" with no parent, so the loop does not run and "+" takes "-" as
        // its left side.
        while (node.hasParent() == true && node.getParent().getLevel() >= newBinary.getLevel())
            node = node.getParent();
        
        Operator parentOperator = node.getParent();
        
        // setLeft also makes newBinary the parent of node.
        newBinary.setLeft(node);
        
        // When node was the root, no parent is set on newBinary here, so it becomes the root that
        // topParent reaches at the end of parse.
        if (parentOperator != null)
            ((BinaryOperator) parentOperator).setRight(newBinary);
    }

}
