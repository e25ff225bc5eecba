/*
 * Builds the repository lazily by reflection. Also holds typeArgument, which the base activity and
 * fragments use to find their ViewModel class.
 */
package com.jallenia.base.base

import androidx.lifecycle.ViewModel
import java.lang.reflect.ParameterizedType

/**
 * 基础 ViewModel，repository 由泛型参数 R 反射创建，首次使用时才创建。
 */
open class BaseViewModel<R : BaseRepository> : ViewModel() {

    @Suppress("UNCHECKED_CAST")
    val repository: R by lazy { typeArgument(this, BaseViewModel::class.java, 0).newInstance() as R }
}

/** 沿继承链找到 [base] 子类声明的第 [index] 个泛型实参对应的类。 */
internal fun typeArgument(target: Any, base: Class<*>, index: Int): Class<*> {
    var cls: Class<*> = target.javaClass
    while (true) {
        val type = cls.genericSuperclass
        // Walks up from the runtime class and skips classes declared without type arguments. An
        // argument such as List<X> resolves to List. A type variable at that position fails the
        // cast.
        if (type is ParameterizedType && base.isAssignableFrom(type.rawType as Class<*>)) {
            val arg = type.actualTypeArguments[index]
            return (if (arg is ParameterizedType) arg.rawType else arg) as Class<*>
        }
        cls = cls.superclass ?: throw IllegalStateException("${target.javaClass} has no type argument for $base")
    }
}
