package cn.net.zalvotia.moudleAnemometer.bean
