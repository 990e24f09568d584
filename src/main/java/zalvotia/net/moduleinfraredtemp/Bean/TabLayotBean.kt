package zalvotia.net.moduleinfraredtemp.Bean

/**
 * 底部导航的一个标签:图标和名称
 */
class TabLayotBean(val icon: Int, val name: String)
