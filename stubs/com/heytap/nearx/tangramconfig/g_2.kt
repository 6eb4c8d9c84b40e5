/* Stand-in for a module of the network library (not served): the cloud config. */
package com.heytap.nearx.tangramconfig

import com.heytap.nearx.tangramconfig.anotation.FieldIndex
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The config source publishes rows of text; b(service) gives the service, each of whose methods
 * returns an Observable of the entity list made from the rows: column i (from 1) fills the field
 * marked FieldIndex(index = i). A subscriber gets the rows published so far, then each new version.
 */
class g_2 {
    @Volatile
    private var rows: List<List<String>>? = null
    private val subscribers = CopyOnWriteArrayList<(List<List<String>>) -> Unit>()

    fun publish(rows: List<List<String>>) {
        this.rows = rows
        subscribers.forEach { it(rows) }
    }

    fun <T> b(service: Class<T>): T = service.cast(
        Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { _, method, _ ->
            val list = (method.genericReturnType as ParameterizedType).actualTypeArguments[0]
            val entity = (list as ParameterizedType).actualTypeArguments[0] as Class<*>
            Observable<List<Any>> { deliver ->
                val subscriber = { rows: List<List<String>> -> deliver(rows.map { toEntity(entity, it) }) }
                subscribers.add(subscriber)
                rows?.let(subscriber)
            }
        })

    private fun toEntity(type: Class<*>, row: List<String>): Any {
        val entity = type.getDeclaredConstructor().newInstance()
        for (field in type.declaredFields) {
            val index = field.getAnnotation(FieldIndex::class.java)?.index ?: continue
            if (index in 1..row.size) {
                field.isAccessible = true
                field.set(entity, row[index - 1])
            }
        }
        return entity
    }
}
