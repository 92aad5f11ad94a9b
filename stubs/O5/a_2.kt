// Stand-in for the JSON library's reflection helper.
package O5

import java.lang.reflect.Constructor

object a_2 {
    @JvmField val a = Any()

    /** The constructor as "Class(ParamTypes)". */
    @JvmStatic fun b(constructor: Constructor<*>) =
        constructor.declaringClass.name + constructor.parameterTypes.joinToString(", ", "(", ")") { it.simpleName }
}
