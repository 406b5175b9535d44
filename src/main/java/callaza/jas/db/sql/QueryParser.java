/*
 * Turns an SQL template into a list of literal strings and element objects, split at caller-given
 * left and right delimiters. parse moves from tag to tag. A tag with no comma becomes a
 * ReplaceVariable; otherwise the trimmed word before the first comma, matched case-insensitively,
 * picks the element type. R, IFSET, IFUNSET, IF and CASE hand the rest of the tag to findBlock,
 * which splits it on top-level commas and finds where the block closes. Their branch texts are
 * parsed again recursively, so branches can hold tags of their own.
 */
package callaza.jas.db.sql;

import java.util.ArrayList;

import callaza.jas.db.operator.ExpressionParser;
import callaza.jas.db.operator.Operator;

public class QueryParser {

  /**
   * セパレータを手がかりに文字列を解析する。
   * ネストの深さが違う場合はうまく解析できないよ。
   * @param queryVal 対象の文字列
   * @param left 開始文字列(初期値{)
   * @param right 終了文字列(初期値})
   * @return 解析後の要素(文字列または変数)を示す<code>ArrayList</code>
   */
  public ArrayList parse(String queryVal, String left, String right) throws Exception {
    ArrayList sqlList = new ArrayList();
    int pos = 0;
    int stPos = -1;
    int edPos = -1;
    // Example with delimiters { and }: "SELECT * FROM t WHERE id = {V, id, 0}" gives the string
    // "SELECT * FROM t WHERE id = " followed by a Variable named id with default "0".
    while ((stPos = queryVal.indexOf(left, pos)) >= 0) {
      if (pos < stPos) {
        sqlList.add(queryVal.substring(pos, stPos));
      }
      edPos = queryVal.indexOf(right, stPos);
      // indexOf gives -1 when no closing delimiter follows; the text from the opening delimiter
      // onward is then kept as literal text and the scan ends.
      if(edPos <= 0){
        sqlList.add(queryVal.substring(stPos));
        pos = queryVal.length();
        continue;
      }
      // Here pos is only tested for its sign: it shows whether a comma comes before the first
      // closing delimiter, so {id} is a plain replacement while {V, id} goes to keyword handling.
      pos = queryVal.substring(stPos, edPos).indexOf(",");
      if(pos < 0){
        ReplaceVariable repVariable = new ReplaceVariable(queryVal.substring(stPos + left.length(),edPos));
        repVariable.setLeftDelimiter(left);
        repVariable.setRightDelimiter(right);
        sqlList.add(repVariable);
      } else {
        pos = queryVal.indexOf(",", stPos);
        String var = queryVal.substring(stPos + left.length(),pos).trim();
        if(var.equalsIgnoreCase("V")){
          // The value ends at the first closing delimiter after the tag start, so V and NV tags
          // cannot hold nested tags.
          String pVal = queryVal.substring(pos + 1,queryVal.indexOf(right,stPos)).trim();
          Variable variable = null;
          pos = pVal.indexOf(",");
          // A second comma splits name from default: "id, 0" gives name id and default "0", while
          // a comma at index 0 leaves the whole text as the name.
          if(pos > 0){
            String defaultValue = pVal.substring(pos + 1).trim();
            pVal = pVal.substring(0, pos).trim();
            variable = new Variable(pVal);
            variable.setDefaultValue(defaultValue);
          } else {
          variable = new Variable(pVal);
          }
          variable.setLeftDelimiter(left);
          variable.setRightDelimiter(right);
          sqlList.add(variable);
        } else if(var.equalsIgnoreCase("NV")){
          String pVal = queryVal.substring(pos + 1,queryVal.indexOf(right,stPos)).trim();
          NumberVariable variable = null;
          pos = pVal.indexOf(",");
          if(pos > 0){
            String defaultValue = pVal.substring(pos + 1).trim();
            pVal = pVal.substring(0, pos).trim();
            variable = new NumberVariable(pVal);
            variable.setDefaultValue(defaultValue);
          } else {
          variable = new NumberVariable(pVal);
          }
          variable.setLeftDelimiter(left);
          variable.setRightDelimiter(right);
          sqlList.add(variable);
        } else if(var.equalsIgnoreCase("R")){
          // findBlock scans from just after the keyword's comma and returns in slot 0 the absolute
          // index of the block's closing delimiter. That index replaces edPos, so the scan resumes
          // past the whole block.
          ArrayList retList = findBlock(queryVal, pos + 1,left,right);
          int tmpPos = ((Number)retList.get(0)).intValue();
          String pVal = ((String)retList.get(1));
          Replace replace = new Replace();
          sqlList.add(replace);
          replace.setName(pVal.trim());
          edPos = tmpPos;
        } else if(var.equalsIgnoreCase("IFSET")){
          ArrayList retList = findBlock(queryVal, pos + 1,left,right);
          int tmpPos = ((Number)retList.get(0)).intValue();
          String pName = ((String)retList.get(1));
          String trueVal = ((String)retList.get(2));
          String falseVal = (retList.size() <= 3 ? null : (String)retList.get(3));
          
          SetStatement variable = new SetStatement(pName.trim());
          variable.setLeftDelimiter(left);
          variable.setRightDelimiter(right);
          sqlList.add(variable);
          
          // Each branch is parsed with the same delimiters into its own element list, which the
          // statement renders later.
          variable.setSqlList(parse(trueVal,left,right), true);
          if(falseVal != null){
            variable.setSqlList(parse(falseVal,left,right), false);
          }
          edPos = tmpPos;
        } else if(var.equalsIgnoreCase("IFUNSET")){
          ArrayList retList = findBlock(queryVal, pos + 1,left,right);
          int tmpPos = ((Number)retList.get(0)).intValue();
          String pName = ((String)retList.get(1));
          String trueVal = ((String)retList.get(2));
          String falseVal = (retList.size() <= 3 ? null : (String)retList.get(3));
          
          UnsetStatement variable = new UnsetStatement(pName.trim());
          variable.setLeftDelimiter(left);
          variable.setRightDelimiter(right);
          sqlList.add(variable);
          
          variable.setSqlList(parse(trueVal,left,right), true);
          if(falseVal != null){
            variable.setSqlList(parse(falseVal,left,right), false);
          }
          edPos = tmpPos;
        } else if(var.equalsIgnoreCase("IF")){
          ArrayList retList = findBlock(queryVal, pos + 1,left,right);
          int tmpPos = ((Number)retList.get(0)).intValue();
          String expr = ((String)retList.get(1));
          String trueVal = ((String)retList.get(2));
          String falseVal = (retList.size() <= 3 ? null : (String)retList.get(3));
          
          ExpressionParser parser = new ExpressionParser();
          parser.parse(expr);
          Operator oper = parser.getOperator();
          
          ConditionStatement variable = new ConditionStatement();
          variable.setLeftDelimiter(left);
          variable.setRightDelimiter(right);
          sqlList.add(variable);
          variable.setOperator(oper);
          
          variable.setSqlList(parse(trueVal,left,right), true);
          if(falseVal != null){
            variable.setSqlList(parse(falseVal,left,right), false);
          }
          edPos = tmpPos;
        } else if(var.equalsIgnoreCase("CASE")){
          ArrayList retList = findBlock(queryVal, pos + 1,left,right);
          int tmpPos = ((Number)retList.get(0)).intValue();
          String expr = ((String)retList.get(1));

          ExpressionParser parser = new ExpressionParser();
          parser.parse(expr);
          Operator oper = parser.getOperator();

          CaseStatement variable = new CaseStatement();
          variable.setLeftDelimiter(left);
          variable.setRightDelimiter(right);
          sqlList.add(variable);
          variable.setOperator(oper);
          
          // Slot 0 holds the end index and slot 1 the expression, followed by value/SQL pairs, so
          // an odd size means a trailing default. For example, "{CASE, x, 1, A, 2, B, C}" gives
          // size 7, default C, and the pairs (1, A) and (2, B).
          int evenFlag = (retList.size() % 2);
          if(evenFlag != 0){
            String defaultVal = (String)retList.get(retList.size() - 1);
            variable.setDefaultSqlList(parse(defaultVal,left,right));
          }
          
          for(int i = 2;i + 1< retList.size();i += 2){
            String caseVal = (String)retList.get(i);
            String caseSql = (String)retList.get(i + 1);
            parser = new ExpressionParser();
            parser.parse(caseVal);
            variable.addCaseElement(parser.getOperator(), parse(caseSql,left,right));
          }

          edPos = tmpPos;
        } else {
          // An unknown keyword is kept as text, from the opening through the closing delimiter.
          sqlList.add(queryVal.substring(stPos,edPos + right.length()));
        }
      }
      // For block keywords, edPos is the block end from findBlock; for the others it is the first
      // closing delimiter after the tag.
      pos = edPos + right.length();
    }
    if (pos < queryVal.length()) {
      sqlList.add(queryVal.substring(pos));
    }
    return sqlList;
  }

  /**
   * ネストしたセパレータを手がかりに文字列を解析する。
   * @param buf 対象の文字列
   * @param pos 検索開始位置
   * @param left 開始文字列(初期値{)
   * @param right 終了文字列(初期値})
   * @return 解析後の結果を示す<code>ArrayList</code><br>
   * [1-n] 解析後の内容<br>
   * [0] 終了文字列の位置(Integer)
   */
  private ArrayList findBlock(String buf, int pos, String left, String right) {
    ArrayList retList = new ArrayList();
    retList.add(new Integer(0));
    char leftFirst = left.charAt(0);
    char rightFirst = right.charAt(0);
    
    int leftLength = left.length();
    int rightLength = right.length();

    // startPos marks the start of the current comma-separated segment. delimiterDepth counts
    // nested tags, while parenDepth and braceDepth count bracket nesting; a comma splits only when
    // all three are zero.
    int startPos = pos;
    int endPos = -1;
    int delimiterDepth = 0;
    int parenDepth = 0;
    int braceDepth = 0;
    
    char leftBrace = '{';
    char rightBrace = '}';
    
    int valueIndex = 0;

    StringBuffer sb = new StringBuffer();
    
    boolean valueMode = false;
    
    for (int i = pos; endPos < 0 && i < buf.length(); i++) {
      char ch = buf.charAt(i);
      sb.append(ch);
      // Delimiter checks come first, so '{' and '}' reach the braceDepth counter only when they are
      // not the first characters of the delimiters.
      if (ch == rightFirst) {
        if(!valueMode){
          String tmp = buf.substring(i,i + rightLength);
          if (tmp.equals(right)) {
            // Only a closing delimiter at depth 0 ends the block and adds the last segment; inner
            // ones just lower the depth.
            if (delimiterDepth == 0) {
              endPos = i;
                retList.add(buf.substring(startPos,endPos));
            }
            delimiterDepth--;
          }
        }
      } else if (ch == leftFirst) {
        if(!valueMode){
          String tmp = buf.substring(i,i + leftLength);
          if (tmp.equals(left)) {
            // This jumps to the last character of the left delimiter, so the loop's i++ moves to
            // the character right after it.
            i += leftLength - 1;
            delimiterDepth++;
          }
        }
      } else if (',' == ch && !valueMode){
        if(delimiterDepth == 0 && parenDepth == 0 && braceDepth == 0) {
          retList.add(buf.substring(startPos,i));
          startPos = i + 1;
        }
      } else if ('(' == ch && !valueMode){
        parenDepth++;
      } else if (')' == ch && !valueMode){
        parenDepth--;
      } else if (leftBrace == ch && !valueMode) {
        braceDepth++;
      } else if (rightBrace == ch && !valueMode) {
        braceDepth--;
      } else if ('\'' == ch) {
        valueMode = !valueMode;
      }
    }
    
    // Slot 0 stays -1 when no closing delimiter at depth 0 was found.
    retList.set(0,new Integer(endPos));
    // Each value is trimmed, and one leading '{' and one trailing '}' are stripped, so " {AND x =
    // 1} " becomes "AND x = 1". The trimmed form is stored only when a brace was removed, so " y "
    // stays as it is.
    for(int i = 1;i < retList.size();i++){
      String value = (String)retList.get(i);
      value = value.trim();
      if(value.length() > 0){
        int leftPos = 0;
        int rightPos = value.length();
        if(value.charAt(0) == leftBrace ) leftPos++;
        if(value.charAt(rightPos - 1) == rightBrace ) rightPos--;
        if(leftPos > 0 || rightPos < value.length()){
          value = value.substring(leftPos,rightPos);
          retList.set(i,value);
          }
        }
    }
    return retList;
  }

}
