/*
 * One check on non-empty text, returning validity plus an error message resource.
 */
package at.or.wellarel.gui.common.inputvalidation.validators;

public interface InputValidator {
    InputValidatorResult validate(String value);
}
