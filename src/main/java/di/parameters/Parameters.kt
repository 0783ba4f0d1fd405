package di.parameters

/**
 * Creates a new, empty parameters holder
 * @return
 */
inline fun emptyParameters() = DefinitionParameters()

/**
 * Parameters holder to pass parameters to given dependency definition
 * @param parameters
 * @return
 */
inline fun parametersOf(vararg parameters: Any?): DefinitionParameters =
    DefinitionParameters(parameters.toMutableList())
