/*
 * Finds the element mapper for an HTML tag and class by asking each mapper in array order, with a
 * separate pass for fallback support.
 */
package parser;

import app.elements.ElementMapperProvider;

public class ElementParserRegistry implements ElementMapperProvider{
    private ElementMapper[] parsers;

    public ElementParserRegistry(ElementMapper[] parsers){
        this.parsers = parsers;
    }
    @Override
    public ElementMapper getMapper(String tagName, String className) {
        // The first match wins, so array order sets priority; when nothing matches, the method
        // returns null.
        for(ElementMapper mapper: parsers){
            if(mapper.isSupported(tagName,className)){
                return mapper;
            }
        }
        return null;
    }

    @Override
    public ElementMapper getFallbackMapper(String tagName, String className) {
        for(ElementMapper mapper: parsers){
            if(mapper.isFallbackSupported(tagName,className)){
                return mapper;
            }
        }
        return null;
    }
}
