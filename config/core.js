class Object {
	function Object(value) {}
	function toString():String {}
	function valueOf():Object {}
	function hasOwnProperty(name:String):Boolean {}
	function isPrototypeOf(o:Object):Boolean {}
}

class Boolean extends Object {
	function Boolean(value) {}
	function toString():String {}
	function valueOf():Boolean {}
}

class Number extends Object {
	static var MAX_VALUE:Number;
	static var MIN_VALUE:Number;
	static var NaN:Number;
	static var NEGATIVE_INFINITY:Number;
	static var POSITIVE_INFINITY:Number;

	function Number(value) {}
	function toString(radix:Number = 10):String {}
	function toFixed(digits:Number = 0):String {}
	function valueOf():Number {}
}

class String extends Object {
	var length:Number;

	function String(value) {}
	function charAt(index:Number):String {}
	function charCodeAt(index:Number):Number {}
	function indexOf(value:String, start:Number = 0):Number {}
	function lastIndexOf(value:String, start:Number):Number {}
	function substring(start:Number, end:Number):String {}
	function substr(start:Number, length:Number):String {}
	function toLowerCase():String {}
	function toUpperCase():String {}
	function split(separator:String, limit:Number):Array {}
	function concat(...values):String {}
	static function fromCharCode(...codes):String {}
}

class Array extends Object {
	var length:Number;

	function Array(...values) {}
	function push(...values):Number {}
	function pop():Object {}
	function shift():Object {}
	function join(separator:String = ","):String {}
	function slice(start:Number, end:Number):Array {}
	function splice(start:Number, count:Number, ...values):Array {}
	function concat(...values):Array {}
	function reverse():Array {}
	function sort(compare:Function):Array {}
}

class Function extends Object {
	var length:Number;

	function Function(...args) {}
	function apply(thisObject:Object, args:Array):Object {}
	function call(thisObject:Object, ...args):Object {}
}

class Math extends Object {
	static var E:Number = 2.718281828459045;
	static var PI:Number = 3.141592653589793;

	static function abs(x:Number):Number {}
	static function ceil(x:Number):Number {}
	static function floor(x:Number):Number {}
	static function max(a:Number, b:Number):Number {}
	static function min(a:Number, b:Number):Number {}
	static function pow(x:Number, y:Number):Number {}
	static function random():Number {}
	static function round(x:Number):Number {}
	static function sqrt(x:Number):Number {}
}

class Date extends Object {
	function Date(year:Number, month:Number, date:Number = 1) {}
	function getTime():Number {}
	function getFullYear():Number {}
	function getMonth():Number {}
	function getDate():Number {}
	function getDay():Number {}
	function getHours():Number {}
	function getMinutes():Number {}
	function getSeconds():Number {}
	function setTime(time:Number):Number {}
	function toString():String {}
	static function UTC(year:Number, month:Number, date:Number = 1):Number {}
}

class Global {
	var NaN:Number;
	var Infinity:Number;
	var undefined;

	function parseInt(s:String, radix:Number):Number {}
	function parseFloat(s:String):Number {}
	function isNaN(value:Number):Boolean {}
	function isFinite(value:Number):Boolean {}
	function escape(s:String):String {}
	function unescape(s:String):String {}
	function trace(...rest):Void {}
}
