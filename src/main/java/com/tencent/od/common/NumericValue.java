package com.tencent.od.common;

/**
 * 数值属性接口
 */
public interface NumericValue<T extends Number> {
    /**
     * @return 获取数值
     */
    public T get();

    /**
     * 是否与指定的{@link NumericValue}属性相同<p>
     *
     * @param other 与之比较的对象
     * @return true 如果相同
     */
    public boolean sameAs(NumericValue<T> other);

    /**
     * 是否与指定的值相同
     *
     * @param value 与之比较的值
     * @return true 如果相同
     */
    public boolean matches(T value);
}
