/*
 * Evaluates a small condition language against JVM system properties, configuration settings, a
 * device's connection status and a device registry. The public overloads resolve an entity and a
 * registry, then pass them to the four-argument evaluate. That method splits the string into terms
 * and classifies each by source prefix, optional negation and comparison operator. It computes a
 * boolean for each term and combines the terms with AND or OR, returning as soon as the outcome is
 * decided. A malformed term that is reached makes the whole expression false rather than just that
 * term.
 */
package com.pelviza.config.util;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceRegistry;
import com.pelviza.config.core.DeviceRegistryFactory;
import com.pelviza.config.core.ManagedEntity;

public class ResourceExpression {

  //--------------------------------------------------------------------------
  // Private static constants
  //--------------------------------------------------------------------------

  private static final int RELATIONSHIP_NONE            = 0;
  private static final int RELATIONSHIP_AND             = 1;
  private static final int RELATIONSHIP_OR              = 2;

  /**
   * Term kinds; BOOLEAN is the fallback when no comparison character appears in the term.
   */
  private static final int EXPRESSION_NONE              = 0;
  private static final int EXPRESSION_GREATER_THAN      = 1;
  private static final int EXPRESSION_GREATER_EQUAL_THAN= 2;
  private static final int EXPRESSION_LESS_THAN         = 3;
  private static final int EXPRESSION_LESS_EQUAL_THAN   = 4;
  private static final int EXPRESSION_EQUALS            = 5;
  private static final int EXPRESSION_BOOLEAN           = 6;

  //--------------------------------------------------------------------------
  // Public static methods
  //--------------------------------------------------------------------------

  public static boolean evaluate(String expression) {
    DeviceRegistry dr = DeviceRegistryFactory.createRegistry();
    // If the factory yields no registry, evaluation still proceeds: bare names then evaluate false
    // and registry counts become -1.
    if (dr != null)
      return evaluate((ManagedEntity)null, dr, expression);
    else
      return evaluate((ManagedEntity)null, (DeviceRegistry)null, expression);
  }

  public static boolean evaluate(ManagedEntity managedEntity, String expression) {
    // managedEntity must be non-null here, since its own registry is read before evaluating.
    return evaluate(managedEntity, managedEntity.getDeviceRegistry(), expression);
  }

  public static boolean evaluate(DeviceRegistry dr, String expression) {
    return evaluate(null, dr, expression);
  }

  public static boolean evaluate(ManagedEntity managedEntity, DeviceRegistry dr, String expression) {
    // A null or empty expression counts as satisfied.
    if (expression == null || expression.length() == 0)
      return true;

    int     relationship=RELATIONSHIP_NONE;
    boolean isSubExpression = false;
    String[] subExpressions = null;
    String  subExpression = null;
    int     expressionType =  EXPRESSION_NONE;
    boolean isSystemProperty = false;
    boolean isConfigProperty = false;
    boolean isStatusProperty = false;
    String  subExpressionLeft = null;
    String  subExpressionRight = null;
    int     subExpressionRightValue = 0;
    boolean isNegated = false;
    String subExpressionType = null;
    int deviceRegistryValue=0;
    boolean result=false;

    // An '&' anywhere makes the whole string an AND of '&'-separated terms. '|' is only honoured
    // when no '&' is present, and a lone term is treated as a one-element AND.
    if (expression.indexOf("&")>=0) {
      relationship = RELATIONSHIP_AND;
      subExpressions = expression.split("\\&");
    } else if (expression.indexOf("|")>=0) {
      relationship = RELATIONSHIP_OR;
      subExpressions = expression.split("\\|");
    } else {
      relationship = RELATIONSHIP_AND;
      subExpressions = new String[1];
      subExpressions[0] = expression;
    }

    for (int i=0;i<subExpressions.length;i++) {
      expressionType=EXPRESSION_NONE;
      deviceRegistryValue=0;
      isNegated=false;
      result=false;
      subExpression = subExpressions[i].trim();

      isSystemProperty = false;
      isConfigProperty = false;
      isStatusProperty = false;
      // The prefix picks the value source: -D for a system property, -C for a configuration
      // setting, -S for device status. No prefix means the device registry.
      if (subExpression.startsWith("-D") || subExpression.startsWith("-d")) {
        isSystemProperty = true;
        subExpression = subExpression.substring(2).trim();
      } else if (subExpression.startsWith("-C") || subExpression.startsWith("-c")) {
        isConfigProperty = true;
        subExpression = subExpression.substring(2).trim();
      }
      else if (subExpression.startsWith("-S") || subExpression.startsWith("-s")) {
        isStatusProperty = true;
        subExpression = subExpression.substring(2).trim();
      }

      // Negation is read after the source prefix, so "-D !flag" is accepted; it inverts the term's
      // result before combining.
      if (subExpression.startsWith("!")) {
        isNegated=true;
        subExpression = subExpression.substring(1).trim();
      }

      // Two-character operators are tested before their one-character forms, so "ports>=2" is not
      // classified as '>'.
      if (subExpression.indexOf(">=")>=0) {
        expressionType=EXPRESSION_GREATER_EQUAL_THAN;
      } else if (subExpression.indexOf(">")>=0) {
        expressionType=EXPRESSION_GREATER_THAN;
      } else if (subExpression.indexOf("<=")>=0) {
        expressionType=EXPRESSION_LESS_EQUAL_THAN;
      } else if (subExpression.indexOf("<")>=0) {
        expressionType=EXPRESSION_LESS_THAN;
      } else if (subExpression.indexOf("=")>=0) {
        expressionType=EXPRESSION_EQUALS;
      } else
        expressionType=EXPRESSION_BOOLEAN;

      switch(expressionType) {
        case EXPRESSION_BOOLEAN:
          String property = subExpression.trim();
          // A name containing an inner space is malformed and fails the entire expression, not
          // just this term.
          if (property.indexOf(" ")>=0)
            return false;

          if (isSystemProperty) {
            result=Boolean.getBoolean(property);
          } else if (isConfigProperty) {
            // Configuration terms take the form "first,second"; the two parts become the two
            // arguments to ConfigSettings.getBoolean.
            String[] propertyDetail = property.split(",");
            if (propertyDetail.length!=2)
              return false;
            result=ConfigSettings.getBoolean(propertyDetail[0], propertyDetail[1]);
          } else if (isStatusProperty && managedEntity instanceof Device) {
            if (property.equalsIgnoreCase("connected"))
              result=((Device)managedEntity).getDeviceInfo().getConnectionStatusValue();
          } else
            result=(dr!=null) ? dr.isEnabled(property) : false;
          break;
        case EXPRESSION_EQUALS:
        case EXPRESSION_LESS_EQUAL_THAN:
        case EXPRESSION_LESS_THAN:
        case EXPRESSION_GREATER_EQUAL_THAN:
        case EXPRESSION_GREATER_THAN:
          String operator = null;
          if (expressionType == EXPRESSION_GREATER_THAN)
            operator = ">";
          else if (expressionType == EXPRESSION_GREATER_EQUAL_THAN)
            operator = ">=";
          else if (expressionType == EXPRESSION_LESS_THAN)
            operator = "<";
          else if (expressionType == EXPRESSION_LESS_EQUAL_THAN)
            operator = "<=";
          else if (expressionType == EXPRESSION_EQUALS)
            operator = "=";
          else
            return false;

          // Splitting "ports==2" on "=" yields three parts, so the length check makes a doubled
          // operator fail the expression.
          String[] operands = subExpression.split(operator);
          if (operands.length!=2)
            return false;

          try {
            subExpressionLeft = operands[0].trim();
            if (subExpressionLeft.indexOf(" ")>=0)
              return false;
            subExpressionRight = operands[1].trim();
            // The right operand must parse as an int; "ports>two" throws here and the whole
            // expression returns false.
            subExpressionRightValue = Integer.valueOf(subExpressionRight).intValue();
          } catch (Exception exp) {
            return false;
          }
          int leftValue = 0;
          if (isSystemProperty) {
            // Integer.getInteger reads an integer system property and gives null when it is absent
            // or not numeric, which fails the expression.
            Integer value = Integer.getInteger(subExpressionLeft);
            if (value==null)
              return false;
            leftValue = value.intValue();
          } else if (isConfigProperty) {
            // Config and status sources have no numeric form here, so any comparison on them fails
            // the expression.
            return false;
          }
          else if (isStatusProperty) {
            return false;
          }
          else
            leftValue=(dr!=null) ? dr.getCount(subExpressionLeft) : -1;

          // With a registry count of 3 for "ports", "ports>=2" gives 3>=2, which is true. Without
          // a registry the left value is -1, so "ports<0" is true.
          if (expressionType == EXPRESSION_GREATER_THAN)
            result = (leftValue > subExpressionRightValue);
          else if (expressionType == EXPRESSION_GREATER_EQUAL_THAN)
            result = (leftValue >= subExpressionRightValue);
          else if (expressionType == EXPRESSION_LESS_THAN)
            result = (leftValue < subExpressionRightValue);
          else if (expressionType == EXPRESSION_LESS_EQUAL_THAN)
            result = (leftValue <= subExpressionRightValue);
          else if (expressionType == EXPRESSION_EQUALS)
            result = (leftValue == subExpressionRightValue);

          break;

        default:
          return false;
      }

      if (isNegated) {
        result = !result;
      }

      // AND stops at the first false term and OR at the first true one. Later terms are then never
      // parsed, so a malformed term after a decisive one does not fail the expression.
      if (relationship == RELATIONSHIP_AND) {
        if (!result)
          return false;
      }
      else if (relationship == RELATIONSHIP_OR) {
        if (result)
          return true;
      }
    }

    // Reaching here means no term decided early: every AND term held, or no OR term did.
    if (relationship == RELATIONSHIP_AND)
      return true;
    else if (relationship == RELATIONSHIP_OR)
      return false;

    return false;
  }

}
