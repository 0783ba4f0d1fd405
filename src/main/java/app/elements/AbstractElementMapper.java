package app.elements;

/**
 * AbstractElementMapper is the base class for element mappers
 */
public abstract class AbstractElementMapper implements ElementMapperProvider.ElementMapper {
}
